package app.settings;

/**
 * The setting keys the parser screens bind their rows to (see ActionStylist.bindActionKey): each
 * row of ParserSettingsFragment and ParserFieldsFragment changes the SettingsStore flag stored
 * under its key.
 */
public final class ActionHandlers {

    private ActionHandlers() {
    }

    /**
     * The key of the ignore-EPG-errors row.
     */
    public static String getIgnoreEpgErrorHandler() {
        return "ignore_epgerror";
    }

    /**
     * The key of the parser fields row, the prefix its field keys share.
     */
    public static String getParserFieldsHandler() {
        return "parser_field";
    }

    public static String getTitleHandler() {
        return "parser_field_title";
    }

    public static String getDescHandler() {
        return "parser_field_desc";
    }

    public static String getCategoryHandler() {
        return "parser_field_category";
    }

    public static String getParentalHandler() {
        return "parser_field_parental";
    }

    public static String getRatingHandler() {
        return "parser_field_rating";
    }

    public static String getStarRatingHandler() {
        return "parser_field_starrating";
    }

    public static String getPosterHandler() {
        return "parser_field_poster";
    }

    public static String getTitleOriginalHandler() {
        return "parser_field_titleorig";
    }

    public static String getSubTitleHandler() {
        return "parser_field_subtitle";
    }

    public static String getDescSubTitleHandler() {
        return "parser_field_descsubtitle";
    }

    public static String getTopicHandler() {
        return "parser_field_topic";
    }

    public static String getGenreHandler() {
        return "parser_field_genre";
    }

    public static String getCountryHandler() {
        return "parser_field_country";
    }

    public static String getProductionHandler() {
        return "parser_field_production";
    }

    public static String getAwardHandler() {
        return "parser_field_award";
    }

    public static String getFrameHandler() {
        return "parser_field_frame";
    }

    public static String getDateHandler() {
        return "parser_field_date";
    }

    public static String getYearHandler() {
        return "parser_field_year";
    }

    public static String getSerialHandler() {
        return "parser_field_serial";
    }

    public static String getSeasonHandler() {
        return "parser_field_season";
    }

    public static String getEpisodeNumberHandler() {
        return "parser_field_episodenum";
    }

    public static String getPremiereHandler() {
        return "parser_field_premier";
    }

    public static String getRegularHandler() {
        return "parser_field_regular";
    }

    public static String getLiveHandler() {
        return "parser_field_live";
    }

    public static String getBudgetHandler() {
        return "parser_field_butget";
    }

    public static String getTimingHandler() {
        return "parser_field_timing";
    }

    public static String getFeesHandler() {
        return "parser_field_fees";
    }

    public static String getFeesRosHandler() {
        return "parser_field_feesros";
    }

    public static String getUrlHandler() {
        return "parser_field_url";
    }

    public static String getIdKinopoiskHandler() {
        return "parser_field_kp";
    }

    public static String getIdImdbHandler() {
        return "parser_field_imdb";
    }

    public static String getIdTmdbHandler() {
        return "parser_field_tmdb";
    }

    public static String getIdTvdbHandler() {
        return "parser_field_tvdb";
    }

    public static String getIdRottenHandler() {
        return "parser_field_rotten";
    }
}
