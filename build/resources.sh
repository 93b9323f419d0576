#!/usr/bin/env bash
# Resource build, run by Maven in generate-sources: compiles src/main/res with the unpacked AARs'
# res/ through Debian's aapt into R.java for the app and for each library package, and the resource
# apk that Robolectric loads through com/android/tools/test_config.properties.
set -euo pipefail
aar=$1 gen=$2 out=$3
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
res=(-S "$base/src/main/res")
pkgs=()
for d in "$aar"/*/; do
  d=${d%/}
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
# the code also names leanback's R as androidx.leanback.app.R, and Play services' as com.google.android.gms.R
pkgs+=(androidx.leanback.app com.google.android.gms)
mkdir -p "$gen" "$out/test-config/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -I "$framework" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$gen" -F "$out/resources.apk"
app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -n 1)
cat > "$out/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.apk
android_custom_package=$app
PROPS
