/*
 * Turns a channel or app logo into a Bitmap and fades it into an ImageView. buildLogoView inflates
 * the layout picked by LogoTemplateType and sizes it from one width, with height = width /
 * 1.7391304. It then fills in the picture, the name text, the badge and an optional channel
 * number. viewToBitmap measures and draws that view off screen, and fadeInBitmap shows the result.
 * loadLogo and loadChannelLogo choose where the picture comes from: a remote url through
 * ImageLoader asynchronously, the lock drawable's id written as a string, or a local file decoded
 * on the calling thread. The createLogoBitmap overloads build the same views synchronously with no
 * loader.
 */
package app.settings;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import team.anterra.player.ApplicationBase;
import team.halvatv.android.stb.home.atvcenter.daily.R;

public class LogoImageHelper {
	/**
	 * Templates that share a switch case in buildLogoView share a layout and differ only in layout
	 * resource or scale type.
	 */
	public enum LogoTemplateType {
		logo_icon,
		logo_icon_shadow,
		logo_icon_inverse,

		logo_icon_channel,
		logo_icon_channel_shadow,

		logo_complex_icon_channel,
		logo_complex_icon_channel_shadow,
		logo_complex_icon_app_shadow,
		logo_complex_icon_shadow,
		logo_complex_icon_fit,
		logo_complex_icon_crop
	}

	/**
	 * A null view is ignored. Clearing the animation first stops any fade still running. Alpha is
	 * set to 0 before the bitmap, so the new image never appears at full opacity before the 200 ms
	 * fade to 1.
	 */
	public static void fadeInBitmap(final ImageView imageView, Bitmap bmp) {
		if(imageView != null) {
			imageView.clearAnimation();
			imageView.setAlpha(0f);
			imageView.setImageBitmap(bmp);
			ViewCompat.animate(imageView).setDuration(200).alpha(1f);
		}
	}

	/**
	 * Four paths. An empty url draws a name-only logo at once, and number is not used there. A
	 * stream url is loaded asynchronously. The lock id string draws the faded lock icon. Anything
	 * else is read as a local file path.
	 */
	public static void loadLogo(final Context context, final ImageView imageView, final LogoTemplateType template, final int size, String channelName, String url, int number, Badge badge, final int textColor) {
		if(TextUtils.isEmpty(url)) {
			// No logo
			fadeInBitmap(imageView, createLogoBitmap(context, template, size, channelName, badge, textColor));
		} else {
			if(AndroidUtils.isStreamUrl(url)) {
				// The view's tag records the last outcome of the load: "error", "empty" after a
				// cancel, or "success".
				ImageLoader.getInstance().displayImage(url, new ImageLoader.ImageLoadListener() {
					@Override
					public void onLoadingFailed(String imageUri, View view) {
						imageView.setTag("error");
						// On a failed load the template is still drawn with no picture, so the
						// name, number and badge still appear.
						fadeInBitmap(imageView, LogoImageHelper.viewToBitmap(LogoImageHelper.buildLogoView(context, template, size, null, number, channelName, badge, textColor)));
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						imageView.setTag("empty");
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						imageView.setTag("success");
						fadeInBitmap(imageView, LogoImageHelper.viewToBitmap(LogoImageHelper.buildLogoView(context, template, size, loadedImage, number, channelName, badge, textColor)));
					}
				});
			} else {
				// The lock marker is the decimal string of R.drawable.ic_encrypt_on, compared as
				// text against the url.
				if(url.equalsIgnoreCase(String.valueOf(R.drawable.ic_encrypt_on))) {
					// The drawable is made 30% opaque before it is turned into a bitmap. If that
					// conversion gives null, nothing is drawn.
					Bitmap bitmap = ImageUtils.toBitmap(ImageUtils.withAlpha(ContextCompat.getDrawable(context, R.drawable.ic_encrypt_on), 0.3F));

					if(bitmap != null) {
						imageView.setAlpha(0.3F);
						fadeInBitmap(imageView, viewToBitmap(buildLogoView(context, template, size, bitmap, number, channelName, badge, textColor)));
					}
				} else {
					File logo = new File(url);
					// A missing, empty or undecodable file draws nothing, and the ImageView keeps
					// whatever it showed before. ARGB_8888 keeps the logo's transparency.
					if(logo.exists() && logo.length() > 0){
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPreferredConfig = Bitmap.Config.ARGB_8888;
						Bitmap bmp = BitmapFactory.decodeFile(url, options);
						if(bmp != null) {
							fadeInBitmap(imageView, viewToBitmap(buildLogoView(context, template, size, bmp, number, channelName, badge, textColor)));
						}
					}
				}
			}
		}
	}

	/**
	 * The picture source is chosen first, then drawn as in loadLogo. Unlike loadLogo, an empty url
	 * here draws nothing at all. A listener, if given, hears the outcome.
	 */
	public static void loadChannelLogo(final Context context, final ImageView imageView, final LogoTemplateType template, final int size, Channel2 channel, int textColor, ImageLoader.ImageLoadListener listener) {
		if(imageView != null && channel != null){
			String url = "";
			int number = 0;

			// A locked channel always uses the lock marker, and the entry loop below is skipped.
			if(channel.isLocked(context)) {
				url = String.valueOf(R.drawable.ic_encrypt_on);
			}

			final String name = channel.getName();
			if(!url.equalsIgnoreCase(String.valueOf(R.drawable.ic_encrypt_on))) {
				// Each valid entry overwrites url and number. The loop stops at the first entry
				// whose path passes isAbsolutePath and points to an existing non-empty file. If
				// none does, the last valid entry's values remain. Example: entry A has a remote
				// url, entry B has "/data/b.png", which is missing. The loop ends with B's path,
				// and the file branch below then draws nothing.
				for(ChannelEntry entry : channel.getEntries()) {
					if(entry != null && entry.isValid()) {
						url = entry.getLogoUrl();
						number = entry.getNumber();

						if(!AndroidUtils.isAbsolutePath(url)) {
							continue;
						}

						File logo = new File(url);
						if(logo.exists() && logo.length() > 0){
							break;
						}
					}
				}
			}

			if(!TextUtils.isEmpty(url)) {
				// Copies the values into finals so the anonymous listener can capture them.
				final int num = number;
				final String logoUrl = url;

				if(AndroidUtils.isStreamUrl(url)) {
					// A failure or cancel is only passed on to the listener; nothing is drawn. On
					// success the logo is drawn first and the listener is told afterwards.
					ImageLoader.getInstance().displayImage(url, new ImageLoader.ImageLoadListener() {
						@Override
						public void onLoadingFailed(String imageUri, View view) {
							if(listener != null) {
								listener.onLoadingFailed(imageUri, view);
							}
						}

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							if(listener != null) {
								listener.onLoadingCancelled(imageUri, view);
							}
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							fadeInBitmap(imageView, LogoImageHelper.viewToBitmap(buildLogoView(context, template, size, loadedImage, num, name, channel.getBadge(), textColor)));

							if(listener != null) {
								listener.onLoadingComplete(imageUri, view, loadedImage);
							}
						}
					});
				} else {
					if(logoUrl.equalsIgnoreCase(String.valueOf(R.drawable.ic_encrypt_on))) {
						Bitmap bitmap = ImageUtils.toBitmap(ImageUtils.withAlpha(ContextCompat.getDrawable(context, R.drawable.ic_encrypt_on), 0.3F));

						if(bitmap != null) {
							imageView.setAlpha(0.3F);

							// For local pictures the listener gets a null view and is called
							// before the logo is drawn.
							if(listener != null) {
								listener.onLoadingComplete(logoUrl, null, bitmap);
							}

							fadeInBitmap(imageView, viewToBitmap(buildLogoView(context, template, size, bitmap, num, name, channel.getBadge(), textColor)));
						}
					} else {
						File logo = new File(logoUrl);
						if(logo.exists() && logo.length() > 0){
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inPreferredConfig = Bitmap.Config.ARGB_8888;
							Bitmap bmp = BitmapFactory.decodeFile(logoUrl, options);
							if(bmp != null) {
								if(listener != null) {
									listener.onLoadingComplete(logoUrl, null, bmp);
								}

								fadeInBitmap(imageView, viewToBitmap(buildLogoView(context, template, size, bmp, num, name, channel.getBadge(), textColor)));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * A name-only logo with no picture and no number (buildLogoView gets -1 by way of
	 * createLogoView).
	 */
	public static Bitmap createLogoBitmap(Context context, LogoTemplateType template, int width, String channelName, Badge badge, int textColor){
		return viewToBitmap(createLogoView(context, template, width, null, channelName, badge, textColor));
	}

	/**
	 * A logo drawn at once, without the async loader: a url naming a local file is drawn as the
	 * picture, any other url leaves only the name (the slideshow or loader shows the picture later).
	 */
	public static Bitmap createBitmap(Context context, LogoTemplateType template, int width, String url, String channelName, int textColor){
		// null here binds to the Bitmap parameter, and channelName, typed String, selects the
		// String overload over the Badge one.
		return createLogoBitmap(context, template, width, null, url, channelName, textColor);
	}

	/**
	 * The name may itself be a local logo path (a channel's stored logo file); it is then drawn as
	 * the picture instead of as text.
	 */
	public static Bitmap createLogoBitmap(Context context, LogoTemplateType template, int width, Bitmap backgroundImage, String url, String channelName, int textColor){
		// The picture is chosen in order: backgroundImage, then the local file named by url, then
		// channelName read as a path. Example: url "" with channelName "/logos/a.png", an existing
		// file. That file becomes the picture and the name is blanked so the path is not shown as
		// text.
		Bitmap image = backgroundImage;
		if(image == null) {
			image = decodeLocalLogo(url);
		}
		if(image == null && (image = decodeLocalLogo(channelName)) != null) {
			channelName = "";
		}
		return viewToBitmap(createLogoView(context, template, width, image, channelName, null, textColor));
	}

	/**
	 * A logo with a badge and no name: the picture is backgroundImage, else the local file the url
	 * names (a remote url leaves the template empty until the loader draws it).
	 */
	public static Bitmap createLogoBitmap(Context context, LogoTemplateType template, int width, Bitmap backgroundImage, String url, Badge badge, int textColor){
		// Same picture order as above, minus the channelName fallback. The name is always empty.
		Bitmap image = backgroundImage;
		if(image == null) {
			image = decodeLocalLogo(url);
		}
		return viewToBitmap(createLogoView(context, template, width, image, "", badge, textColor));
	}

	/**
	 * The logo as it goes on screen. Logos are shown as drawn, the way DeviceInfo.getDisplayer
	 * puts every loaded image on this device; the card's own outline does any clipping.
	 */
	public static Bitmap toDisplayBitmap(Bitmap bitmap){
		// Returns the same bitmap unchanged.
		return bitmap;
	}

	/** The picture of a local logo file, or null for a remote url or a missing or empty file. */
	public static Bitmap decodeLocalLogo(String path){
		// An empty path or a stream url gives null without touching the file system. decodeFile
		// can also return null for a file it cannot decode.
		if(TextUtils.isEmpty(path) || AndroidUtils.isStreamUrl(path)) {
			return null;
		}
		File logo = new File(path);
		return logo.exists() && logo.length() > 0 ? BitmapFactory.decodeFile(path) : null;
	}

	/**
	 * Same result as createLogoBitmap with these arguments.
	 */
	public static Bitmap createLogo(Context context, LogoTemplateType template, int width, String channelName, Badge badge, int textColor){
		return createLogoBitmap(context, template, width, channelName, badge, textColor);
	}

	public static View createLogoView(Context context, LogoTemplateType template, int width, Bitmap backgroundImage, String channelName, Badge badge, int textColor){
		// A number of -1 never passes the number > 0 checks, so no number is drawn.
		return buildLogoView(context, template, width, backgroundImage, -1, channelName, badge, textColor);
	}

	public static View buildLogoView(Context context, LogoTemplateType template, int width, Bitmap backgroundImage, int number, String channelName, Badge badge, int textColor){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = null;
		ImageView image;
		// The result is truncated to int. Example: width 200 gives 115.
		int height = (int)((float) width / 1.7391304F);
		TextView channel;
		TextView num;
		ViewGroup root;

		switch(template){
			case logo_icon:
			case logo_icon_shadow:
				view = inflater.inflate(template == LogoTemplateType.logo_icon ? R.layout.logo_template_icon : R.layout.logo_template_icon_shadow, null);
				image = view.findViewById(R.id.logo);
				// Badge and number views go into this root, which is assumed to be a
				// RelativeLayout.
				root = (RelativeLayout) view.findViewById(R.id.root);
				image.getLayoutParams().width = width;
				image.getLayoutParams().height = height;
				image.setBackgroundColor(ThemeColors.getLogoBackgroundColor(context));
				if(backgroundImage != null) {
					image.setImageBitmap(backgroundImage);
					image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}
				if(badge != null) {
					badge.apply(context, height, root);
				}
				// The number is shown only when it is positive and the setting, read through the
				// application context, is on. Its text size is height / 5 in integer pixels, for
				// example 115 / 5 = 23 px.
				if(number > 0 && SettingsStore.isChannelNumberShown(ApplicationBase.getContext())) {
					final TextView tv = new TextView(context);
					tv.setText(String.valueOf(number));
					LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					mLayoutParams.setMargins(2, -6, 0, 0);
					tv.setLayoutParams(mLayoutParams);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 5);
					FontUtils.applyNumberFont(tv);
					root.addView(tv);
				}
				break;
			case logo_complex_icon_channel:
			case logo_complex_icon_channel_shadow:
				view = inflater.inflate(template == LogoTemplateType.logo_complex_icon_channel ? R.layout.logo_template_complex_icon_channel : R.layout.logo_template_complex_icon_channel_shadow, null);
				channel = view.findViewById(R.id.channel);
				image = view.findViewById(R.id.logo);
				channel.setTextColor(textColor);
				channel.setBackgroundColor(ThemeColors.getCardMain2Color(context));
				// The name box is a square with side height. Its text size is height / 2.6, for
				// example about 44.2 px when height is 115.
				channel.getLayoutParams().width = height;
				channel.getLayoutParams().height = height;
				channel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) height / 2.6F);
				FontUtils.setFont(channel, FontUtils.FontStyle.condenced_regular);
				image.getLayoutParams().width = width;
				image.getLayoutParams().height = height;
				image.setBackgroundColor(ThemeColors.getLogoBackgroundColor(context));
				if(backgroundImage != null) {
					image.setImageBitmap(backgroundImage);
					image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}
				// channelName must be non-null here because toString is called on it.
				channel.setText(channelName.toString());

				if(badge != null) {
					badge.apply(context, height, view.findViewById(R.id.badge));
				}

				if(number > 0 && SettingsStore.isChannelNumberShown(ApplicationBase.getContext())) {
					num = new TextView(context);
					num.setText(String.valueOf(number));
					LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					mLayoutParams.setMargins(2, -6, 0, 0);
					num.setLayoutParams(mLayoutParams);
					num.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 5);
					FontUtils.applyNumberFont(num);
					((ViewGroup)view.findViewById(R.id.badge)).addView(num);
				}
				break;
			case logo_complex_icon_app_shadow:
			case logo_complex_icon_shadow:
			case logo_complex_icon_fit:
			case logo_complex_icon_crop:
				// All four cases inflate the same layout and differ only in scale type and
				// padding.
				view = inflater.inflate(R.layout.logo_template_complex_icon_app_shadow, null);
				image = view.findViewById(R.id.logo);
				image.getLayoutParams().width = width;
				image.getLayoutParams().height = height;
				image.setBackgroundColor(ThemeColors.getLogoBackgroundColor(context));
				if(backgroundImage != null) {
					image.setImageBitmap(backgroundImage);

					// The shadow variant uses CENTER_INSIDE and the others CENTER_CROP. The fit
					// and crop checks below then override the scale type and add fixed pixel
					// padding, whether or not a picture was set.
					image.setScaleType(template == LogoTemplateType.logo_complex_icon_shadow ? ImageView.ScaleType.CENTER_INSIDE : ImageView.ScaleType.CENTER_CROP);
				}
				if(template == LogoTemplateType.logo_complex_icon_fit) {
					image.setScaleType(ImageView.ScaleType.FIT_CENTER);
					image.setPadding(10, 10, 10, 10);
				}
				if(template == LogoTemplateType.logo_complex_icon_crop) {
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					image.setPadding(30, 30, 30, 30);
				}

				if(badge != null) {
					badge.apply(context, height, view.findViewById(R.id.badge));
				}

				break;
			// Here the name box is a square of side width, not height, with text size width / 2.6
			// (about 76.9 px for width 200). The badge and number still scale from height.
			case logo_icon_channel:
			case logo_icon_channel_shadow:
				view = inflater.inflate(template == LogoTemplateType.logo_icon_channel ? R.layout.logo_template_icon_channel : R.layout.logo_template_icon_channel_shadow, null);
				channel = view.findViewById(R.id.channel);
				image = view.findViewById(R.id.logo);
				image.setBackgroundColor(ThemeColors.getLogoBackgroundColor(context));
				channel.setTextColor(textColor);
				channel.setBackgroundColor(ThemeColors.getCardMain2Color(context));
				channel.getLayoutParams().width = width;
				channel.getLayoutParams().height = width;
				channel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) width / 2.6F);
				FontUtils.setFont(channel, FontUtils.FontStyle.condenced_regular);
				image.getLayoutParams().width = width;
				image.getLayoutParams().height = height;
				if(backgroundImage != null) {
					image.setImageBitmap(backgroundImage);
					image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}
				if(badge != null) {
					badge.apply(context, height, view.findViewById(R.id.badge));
				}

				if(number > 0 && SettingsStore.isChannelNumberShown(ApplicationBase.getContext())) {
					num = new TextView(context);
					num.setText(String.valueOf(number));
					LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					mLayoutParams.setMargins(2, -6, 0, 0);
					num.setLayoutParams(mLayoutParams);
					num.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 5);
					FontUtils.applyNumberFont(num);
					((ViewGroup)view.findViewById(R.id.badge)).addView(num);
				}

				channel.setText(channelName);
				break;
		}

		// Runs on the finished view, after every child, including any number view, has been added.
		FontUtils.applyFonts(view);

		return view;
	}

	/**
	 * Measures with UNSPECIFIED specs so the view takes the size its children ask for, which
	 * buildLogoView set from width and height. It then lays out and draws into a new ARGB_8888
	 * bitmap. Any exception gives null, for example a zero measured size, which
	 * Bitmap.createBitmap rejects, or a null view.
	 */
	public static Bitmap viewToBitmap(View view) {
		try {
			// A view inflated with a null parent has no layout params, so WRAP_CONTENT ones are
			// set before measuring.
			view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			view.draw(canvas);

			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
