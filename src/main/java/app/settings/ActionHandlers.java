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
    public static String getIgnoreEpgErrorKey() {
        return "ignore_epgerror";
    }

    /**
     * The key of the parser fields row, the prefix its field keys share.
     */
    public static String getParserFieldsKey() {
        return "parser_field";
    }

    public static String getTitleKey() {
        return "parser_field_title";
    }

    public static String getDescKey() {
        return "parser_field_desc";
    }

    public static String getCategoryKey() {
        return "parser_field_category";
    }

    public static String getParentalKey() {
        return "parser_field_parental";
    }

    public static String getRatingKey() {
        return "parser_field_rating";
    }

    public static String getStarRatingKey() {
        return "parser_field_starrating";
    }

    public static String getPosterKey() {
        return "parser_field_poster";
    }

    public static String getTitleOriginalKey() {
        return "parser_field_titleorig";
    }

    public static String getSubTitleKey() {
        return "parser_field_subtitle";
    }

    public static String getDescSubTitleKey() {
        return "parser_field_descsubtitle";
    }

    public static String getTopicKey() {
        return "parser_field_topic";
    }

    public static String getGenreKey() {
        return "parser_field_genre";
    }

    public static String getCountryKey() {
        return "parser_field_country";
    }

    public static String getProductionKey() {
        return "parser_field_production";
    }

    public static String getAwardKey() {
        return "parser_field_award";
    }

    public static String getFrameKey() {
        return "parser_field_frame";
    }

    public static String getDateKey() {
        return "parser_field_date";
    }

    public static String getYearKey() {
        return "parser_field_year";
    }

    public static String getSerialKey() {
        return "parser_field_serial";
    }

    public static String getSeasonKey() {
        return "parser_field_season";
    }

    public static String getEpisodeNumberKey() {
        return "parser_field_episodenum";
    }

    public static String getPremiereKey() {
        return "parser_field_premier";
    }

    public static String getRegularKey() {
        return "parser_field_regular";
    }

    public static String getLiveKey() {
        return "parser_field_live";
    }

    public static String getBudgetKey() {
        return "parser_field_butget";
    }

    public static String getTimingKey() {
        return "parser_field_timing";
    }

    public static String getFeesKey() {
        return "parser_field_fees";
    }

    public static String getFeesRosKey() {
        return "parser_field_feesros";
    }

    public static String getUrlKey() {
        return "parser_field_url";
    }

    public static String getIdKinopoiskKey() {
        return "parser_field_kp";
    }

    public static String getIdImdbKey() {
        return "parser_field_imdb";
    }

    public static String getIdTmdbKey() {
        return "parser_field_tmdb";
    }

    public static String getIdTvdbKey() {
        return "parser_field_tvdb";
    }

    public static String getIdRottenKey() {
        return "parser_field_rotten";
    }
}
