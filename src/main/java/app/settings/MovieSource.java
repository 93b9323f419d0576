package app.settings;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * One parsed movies source: its title, logo and cards. MovieDownloadStore keeps one per source id.
 */
public class MovieSource {

    public long id;
    public int code;
    public String name;
    public String title;
    public String description;
    public String logo;
    public long periodUpdate = 0;

    public ArrayList<MovieCard> cards;

    public PlaylistSource source;
    /**
     * The same playlist source as source; the movie rows read it under this name.
     */
    public PlaylistSource key;
    public Integer order;

    /**
     * Returns null after showing an error toast if anything throws, as PageSource.parse does.
     */
    public static MovieSource parse(Context context, String contentString, String errorTitle, String errorUrl) {

        MovieSource movieSource = new MovieSource();
        try {
            String language = LocaleUtils.getLanguage(context);

            JSONObject jContent = new JSONObject(contentString);

            JSONObject jBlockTechnical = jContent.getJSONObject("block_technical");
            JSONObject jBlockMain = jContent.getJSONObject("block_main");

            movieSource.code = JsonUtils.getInt(jBlockTechnical, "movie-source_version", 0);
            movieSource.periodUpdate = JsonUtils.getLong(jBlockTechnical, "movie-source_period_update", 0);

            movieSource.title = JsonUtils.getString(jBlockMain, "movie-source_title", language, null);
            movieSource.name = movieSource.title;
            movieSource.description = JsonUtils.getString(jBlockMain, "movie-source_title_description", language, null);
            movieSource.logo = AppConfig.decodeUrl(JsonUtils.getString(jBlockMain, "movie-source_icon_url", language, null));

            if (jBlockMain.has("movie-source_cards")) {

                movieSource.cards = new ArrayList<>();

                JSONArray cards = jBlockMain.getJSONArray("movie-source_cards");

                for (int j = 0; j < cards.length(); j++) {
                    MovieCard card = MovieCard.parse(context, cards.getJSONObject(j));
                    if (card != null) {
                        movieSource.cards.add(card);
                    }
                }
            }

        } catch (Exception ex) {

            ex.printStackTrace();

            ToastUtils.showToast(
                    context,
                    ToastUtils.buildMessage(context.getString(R.string.toast_debug_error_loading_film), errorTitle, errorUrl)
            );

            movieSource = null;
        }

        return movieSource;
    }

    public static MovieSource create(Context context, String contentString, String name, String url) {
        return parse(context, contentString, name, url);
    }

    /**
     * True when the source holds a card list, even an empty one.
     */
    public boolean isValid() {
        return cards != null;
    }
}
