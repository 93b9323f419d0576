/*
 * Builds the Android Leanback rows shown on a program's detail screen from an EpgProgram:
 * screenshots, tags, links, cast and creators, plus hard-coded sample rows that appear only when
 * AppConfig reports both demo and test mode. Every row builder turns a list of ContentItem objects
 * into an ArrayObjectAdapter over the caller's ContentPresenterSelector, through either listRow
 * (plain ListRow) or settingsRow (SettingsRow2). Each row header is passed through
 * CapsText.capsIfEnabled. buildRows returns the people and sample rows, while contentRows gathers
 * the tags, links and screenshots rows and returns null when none apply. All methods are static
 * and keep no state between calls.
 */
package app.settings;

import android.content.Context;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;

import java.util.ArrayList;
import java.util.List;

import team.halvatv.android.stb.home.atvcenter.daily.R;

/**
 * Stateless holder of static row builders; nothing needs to be created or set up before calling
 * them.
 */
public class DetailRowFactory {
    /**
     * Returns null rather than an empty row when the program has no screenshots, so callers must
     * null-check; program itself must be non-null because it is dereferenced before any check.
     */
    public static ListRow screenshotsRow(Context context, EpgProgram program, ContentPresenterSelector contentPresenterSelector) {
        ListRow listRow = null;
        // A null list and an empty list are treated alike: both skip the row and leave listRow at
        // null.
        if (!(program.getScreenshots() == null || program.getScreenshots().isEmpty())) {
            ArrayList<ContentItem> screenshotsSimple = new ArrayList();
            for (String s : program.getScreenshots()) {
                // Each screenshot string becomes the third argument of a ScreenshotItem, with
                // empty strings for the first two, so one card is made per entry in the program's
                // order.
                screenshotsSimple.add(new ScreenshotItem("", "", s));
            }
            // Screenshots use a plain ListRow rather than SettingsRow2, and the header text comes
            // from the screenshots string resource.
            listRow = listRow(CapsText.capsIfEnabled(context, context.getString(R.string.screenshots)), screenshotsSimple, contentPresenterSelector);
        }
        return listRow;
    }

    /**
     * Builds rows in a fixed order: trailers and reviews (demo and test only), then actors, then
     * creators, then recommendations (demo and test only). Rows with no items are left out, so the
     * result may be empty but is never null.
     */
    public static ArrayList<ListRow> buildRows(Context context, EpgProgram program, ContentPresenterSelector contentPresenterSelector) {
        ArrayList<ListRow> result = new ArrayList();
        // Declared raw and untyped because the same variable first holds TrailerItem objects and
        // is later reassigned to hold cast CardData cards.
        ArrayList trailerItems;
        // Sample rows are only shown in demo and test mode
        if (AppConfig.isDemoMode() && AppConfig.isTestMode()) {
            // Two sample trailers, each built from a title and an image URL.
            trailerItems = new ArrayList();
            trailerItems.add(new TrailerItem("Трейлер 1", "https://image.tmdb.org/t/p/w533_and_h300_bestv2/A30ZqEoDbchvE7mCZcSp6TEwB1Q.jpg"));
            trailerItems.add(new TrailerItem("Трейлер 2", "https://v1.popcornnews.ru/upload/_500_600_80_RO5uZ2.jpg"));
            // Sample headers are literal strings rather than string resources, so they are not
            // localized.
            result.add(listRow(CapsText.capsIfEnabled(context, "Трейлеры"), trailerItems, contentPresenterSelector));
        }
        // Same demo-and-test condition as the trailer block, checked again; the six sample reviews
        // here match what sampleReviews returns.
        if (AppConfig.isDemoMode() && AppConfig.isTestMode()) {
            ArrayList<ContentItem> reviewItems = new ArrayList();
            reviewItems.add(new ReviewItem("Reviewer 1", "Скандинавская Санта-Барбара. Расскажу почему сериал Викинги оставил о себе двойственное впечатление-восторгов не вызвал,но и тапками закидывать не спешу..Любителям скандинавского типажа брутальных мужчин и женщин-амазонок--вэлком!!(скрины) Исторические сериалы-моя слабость! Средневековье так и манит своими тайнами,героями того времени,своей опасностью,своим миром.Они не такие как мы..Мир у них кровав,жесток,но справедлив.))) У меня уже есть подборка отзывов на неплохие исторические сериалы ,которые,не смотря на то что пересмотрены до ...", 2));
            reviewItems.add(new ReviewItem("Reviewer 2", "Великолепный сериал!! Это не урок истории по древнему миру, это ФИЛЬМ! Фильм, который буквально заставил окунуться во тьму древних времен. Главное — не 100% схожесть костюмов, причесок, а атмосфера, которую передает фильм и ты буквально окунаешься в те времена, события, в ту мрачную эпоху, туда, где жизнь человеческая ничего не стоила и порой по времени равнялась жизни мотылька.", 5));
            reviewItems.add(new ReviewItem("Reviewer 3", "Лучший сериал о Скандинавии с высоченным рейтингом....Да ладно, с чего вдруг ???", 1));
            reviewItems.add(new ReviewItem("Reviewer 4", "Суровые викинги покоряют планету, а Один им в этом помогает!", 5));
            reviewItems.add(new ReviewItem("Reviewer 5", "Не буду писать ни про историческую правду, ни про игру актеров. Впрочем. какое такое мастерство можно рассмотреть, если по сути главная героиня фильма -льющаяся рекой кровь. Всё замешано на крови — власть, любовь. честь, благосостояние, сама жизнь. От этого обилия кровавых сцен начинает тошнить довольно скоро", 4));
            reviewItems.add(new ReviewItem("Reviewer 6", "Согласен с предыдущим рецензентом. снято красиво, актеры неплохие, но какая же муть в сценарии. Треш, угар и псевдоисторичность. Одно строительство дракара новой конструкции в глуши чего стоит. при этом дракар тогда баснословно дорог и трудоемок. 1 человек строил его наверное лет 10", 4));
            // The reviews row is appended right after the trailers row, keeping the sample rows
            // ahead of the people rows.
            result.add(listRow(CapsText.capsIfEnabled(context, "Отзывы"), reviewItems, contentPresenterSelector));
        }
        // A fresh list replaces the trailer list; the trailer row already holds its own adapter,
        // so reusing the variable does not change it.
        trailerItems = new ArrayList();
        // A null program skips the cast loop, which leaves the list empty and allows the sample
        // cast below to fill it in demo and test mode.
        if (program != null) {
            for (ChannelInfo role : program.getCast()) {
                // Every cast card gets the same role label from the actor string resource,
                // whatever the entry holds.
                trailerItems.add(new CardData(role.title, context.getString(R.string.actor), role.description, role.icon));
            }
        }
        // Sample cast is only a fallback: five hard-coded cards are added only when real cast
        // produced nothing and both demo and test mode are on.
        if (AppConfig.isDemoMode() && trailerItems.isEmpty() && AppConfig.isTestMode()) {
            trailerItems.add(new CardData("Alex Høgh Andersen", "Актер", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере.", "https://image.tmdb.org/t/p/w138_and_h175_face/wqtvSvC80cSbFCExptqC2s1DZO5.jpg"));
            trailerItems.add(new CardData("Katheryn Winnick", "Актер", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере.", "https://image.tmdb.org/t/p/w138_and_h175_face/k5bAyHknFqwRoFGc1Pmh7JAffWj.jpg"));
            trailerItems.add(new CardData("Alexander Ludwig", "Актер", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере.", "https://image.tmdb.org/t/p/w138_and_h175_face/oqhDHWdyD5ZSkZnulVQc9e24KE4.jpg"));
            trailerItems.add(new CardData("Jordan Patrick Smith", "Актер", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере.", "https://image.tmdb.org/t/p/w138_and_h175_face/hojSqFG4889Mi81FaarYF47cTDY.jpg"));
            trailerItems.add(new CardData("Josefin Asplund", "Актер", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере.", "https://image.tmdb.org/t/p/w138_and_h175_face/2Tj6Vh61rZYXiMYUVatnuNJ7ekG.jpg"));
        }
        // The actors row is added only when it has at least one card, real or sample.
        if (!trailerItems.isEmpty()) {
            // People rows use SettingsRow2 through settingsRow, unlike the sample rows, which use
            // listRow.
            result.add(settingsRow(CapsText.capsIfEnabled(context, context.getString(R.string.actors)), trailerItems, contentPresenterSelector));
        }
        // Creators follow the same pattern as cast: real entries first, one sample card only if
        // there are none, and a row only if the list is non-empty.
        ArrayList creatorItems = new ArrayList();
        if (program != null) {
            for (ChannelInfo channelInfo : program.getCreators()) {
                // Creators carry their own profession (the category), capitalized. Cast cards above use the fixed
                // actor string instead.
                creatorItems.add(new CardData(channelInfo.title, TextUtil.capitalize(channelInfo.category), channelInfo.description, channelInfo.icon));
            }
        }
        // A single sample creator card is used as the fallback, under the same demo-and-test rule
        // as the cast.
        if (AppConfig.isDemoMode() && creatorItems.isEmpty() && AppConfig.isTestMode()) {
            creatorItems.add(new CardData("Michael Hirst", "Продюсер", "Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере. Еам бруте идяуе ерудити цу, яуас нумяуам цоммуне цум те, яуо но аппетере цонсететур. Иус пробатус цонсулату темпорибус еи. Лорем ипсум долор сит амет, нам еиус долор ин, сеа вереар елигенди цотидиеяуе ид. Дицант аццумсан пер ад. Меа цу иллуд ерипуит тациматес, яуас тамяуам елояуентиам ид еос. Яуис инструцтиор ут при, про долор фацилиси пертинах ат, яуас дицит иудицо яуи еа. Молестие абхорреант про ут, долоре ноструд волуптариа ан сед, еа вим нулла легере.", "https://image.tmdb.org/t/p/w220_and_h330_bestv2/pV1GW5TiYgkjaXF4ZdRZHXwmh5W.jpg"));
        }
        // An empty creator list produces no row, so the result can hold anywhere from zero to five
        // rows.
        if (!creatorItems.isEmpty()) {
            result.add(settingsRow(CapsText.capsIfEnabled(context, context.getString(R.string.creators)), creatorItems, contentPresenterSelector));
        }
        // Five sample recommendation items, each built from a title, a year string and a poster
        // URL.
        if (AppConfig.isDemoMode() && AppConfig.isTestMode()) {
            ArrayList<ContentItem> recommendationItems = new ArrayList();
            recommendationItems.add(new MovieItem2("Spartacus", "2010", "https://image.tmdb.org/t/p/w130_and_h195_bestv2/zMkDaYWYGB5KAvgipshQMtxy7vF.jpg"));
            recommendationItems.add(new MovieItem2("Sons of Anarchy", "2008", "https://image.tmdb.org/t/p/w130_and_h195_bestv2/t0Nc2OaIwc6SDdfwG0kM4Jvaj5Q.jpg"));
            recommendationItems.add(new MovieItem2("Homeland", "2018", "https://image.tmdb.org/t/p/w130_and_h195_bestv2/8MJTGlizuWygPKE8Zh38mZSI2Fa.jpg"));
            recommendationItems.add(new MovieItem2("Black Sails", "2017", "https://image.tmdb.org/t/p/w130_and_h195_bestv2/subOEoL9l6q03Qc4KktIvHpW632.jpg"));
            recommendationItems.add(new MovieItem2("Lost", "2004", "https://image.tmdb.org/t/p/w130_and_h195_bestv2/xUb57GiEwg6pJpU4F3e01PKRVlc.jpg"));
            // Recommendations are always the last row when present.
            result.add(listRow(CapsText.capsIfEnabled(context, "Рекомендации"), recommendationItems, contentPresenterSelector));
        }
        // The list returned is new on every call, so the caller owns it and may change it.
        return result;
    }

    /**
     * Returns null when there are no tags to show; otherwise it returns a SettingsRow2 headed by
     * the tags string resource.
     */
    public static SettingsRow2 tagsRow(Context context, EpgProgram program, ContentPresenterSelector contentPresenterSelector) {
        SettingsRow2 settingsRow = null;
        ArrayList<ContentItem> tags = tagItems(context, program);
        // tagItems returns either an empty list or one with at least two entries (the all-tags
        // entry plus at least one real tag), so this check works the same as a non-empty test.
        if (tags.size() > 1) {
            settingsRow = settingsRow(CapsText.capsIfEnabled(context, context.getString(R.string.tags)), tags, contentPresenterSelector);
        }
        return settingsRow;
    }

    /**
     * Builds one link card per program URL and returns null when there are none; program and
     * getUrls() must be non-null.
     */
    public static SettingsRow2 urlsRow(Context context, EpgProgram program, ContentPresenterSelector contentPresenterSelector) {
        ArrayList<ContentItem> urls = new ArrayList();
        // Each URL must contain "//", or split("//")[1] throws ArrayIndexOutOfBoundsException.
        for (String url : program.getUrls()) {
            // Title is the first label of the host, logo is looked up by the full host
            String title = url.split("//")[1].replace("www.", "");
            // Keeps only the text before the first dot, so "imdb.com/title/x" becomes "imdb"; text
            // with no dot stays whole, path included.
            if (title.contains(".")) {
                title = title.split("\\.")[0];
            }
            // Appending "//" makes the contains check below always true and ensures split("/")[0]
            // still yields the host when the URL has no path, for example "imdb.com//" gives
            // "imdb.com".
            String logoUrl = url.split("//")[1] + "//";
            if (logoUrl.contains("/")) {
                logoUrl = logoUrl.split("/")[0];
            }
            urls.add(new UrlItem(TextUtil.capitalize(title), "http://logo.clearbit.com/" + logoUrl + "?size=100", url));
        }
        // The header comes from the urls string resource, and the row is a SettingsRow2.
        return urls.size() > 0 ? settingsRow(CapsText.capsIfEnabled(context, context.getString(R.string.urls)), urls, contentPresenterSelector) : null;
    }

    /**
     * Returns a new list of the same six sample reviews that buildRows adds in demo and test mode,
     * independent of any mode check; the last constructor argument ranges from 1 to 5 in these
     * entries.
     */
    public static ArrayList<ReviewItem> sampleReviews() {
        ArrayList<ReviewItem> reviewItems = new ArrayList();
        reviewItems.add(new ReviewItem("Reviewer 1", "Скандинавская Санта-Барбара. Расскажу почему сериал Викинги оставил о себе двойственное впечатление-восторгов не вызвал,но и тапками закидывать не спешу..Любителям скандинавского типажа брутальных мужчин и женщин-амазонок--вэлком!!(скрины) Исторические сериалы-моя слабость! Средневековье так и манит своими тайнами,героями того времени,своей опасностью,своим миром.Они не такие как мы..Мир у них кровав,жесток,но справедлив.))) У меня уже есть подборка отзывов на неплохие исторические сериалы ,которые,не смотря на то что пересмотрены до ...", 2));
        reviewItems.add(new ReviewItem("Reviewer 2", "Великолепный сериал!! Это не урок истории по древнему миру, это ФИЛЬМ! Фильм, который буквально заставил окунуться во тьму древних времен. Главное — не 100% схожесть костюмов, причесок, а атмосфера, которую передает фильм и ты буквально окунаешься в те времена, события, в ту мрачную эпоху, туда, где жизнь человеческая ничего не стоила и порой по времени равнялась жизни мотылька.", 5));
        reviewItems.add(new ReviewItem("Reviewer 3", "Лучший сериал о Скандинавии с высоченным рейтингом....Да ладно, с чего вдруг ???", 1));
        reviewItems.add(new ReviewItem("Reviewer 4", "Суровые викинги покоряют планету, а Один им в этом помогает!", 5));
        reviewItems.add(new ReviewItem("Reviewer 5", "Не буду писать ни про историческую правду, ни про игру актеров. Впрочем. какое такое мастерство можно рассмотреть, если по сути главная героиня фильма -льющаяся рекой кровь. Всё замешано на крови — власть, любовь. честь, благосостояние, сама жизнь. От этого обилия кровавых сцен начинает тошнить довольно скоро", 4));
        reviewItems.add(new ReviewItem("Reviewer 6", "Согласен с предыдущим рецензентом. снято красиво, актеры неплохие, но какая же муть в сценарии. Треш, угар и псевдоисторичность. Одно строительство дракара новой конструкции в глуши чего стоит. при этом дракар тогда баснословно дорог и трудоемок. 1 человек строил его наверное лет 10", 4));
        return reviewItems;
    }

    /**
     * Wraps the items in an ArrayObjectAdapter that uses the given presenter selector to pick a
     * presenter for each item; items are added in list order.
     */
    public static ListRow listRow(String title, List<ContentItem> items, ContentPresenterSelector presenterSelector) {
        ArrayObjectAdapter adapter = new ArrayObjectAdapter(presenterSelector);
        // A null list yields a row with an empty adapter rather than an exception.
        if (items != null) {
            for (ContentItem item : items) {
                adapter.add(item);
            }
        }
        // The header is built from the title alone, with no id.
        return new ListRow(new HeaderItem(title), adapter);
    }

    /**
     * Assembles tags, then links, then screenshots, skipping any builder that returns null, and
     * returns null instead of an empty list when nothing applies. program must be non-null here,
     * because urlsRow and screenshotsRow dereference it even though tagItems accepts null.
     */
    public static ArrayList<ListRow> contentRows(Context context, EpgProgram program, ContentPresenterSelector cardPresenterSelector) {
        ArrayList<ListRow> result = new ArrayList();
        // SettingsRow2 goes into a list of ListRow, so it is a ListRow subtype and can share the
        // result with the plain screenshots row.
        SettingsRow2 tagsRow = tagsRow(context, program, cardPresenterSelector);
        if (tagsRow != null) {
            result.add(tagsRow);
        }
        // Link parsing in urlsRow expects every URL to contain "//"; one malformed URL throws here
        // and stops the whole assembly.
        SettingsRow2 urlsRow = urlsRow(context, program, cardPresenterSelector);
        if (urlsRow != null) {
            result.add(urlsRow);
        }
        // Screenshots come last and, unlike the other two rows, are built as a plain ListRow.
        ListRow screenshots = screenshotsRow(context, program, cardPresenterSelector);
        if (screenshots != null) {
            result.add(screenshots);
        }
        // Callers must treat null as no content rows; an empty list is never returned.
        if (result.size() <= 0) {
            return null;
        }
        return result;
    }

    /**
     * Returns an empty list for a null context or program, or when directors, subtitles and
     * categories are all null. Otherwise it builds an all-tags entry followed by category,
     * director and subtitle tags in that order.
     */
    public static ArrayList<ContentItem> tagItems(Context context, EpgProgram program) {
        ArrayList tags = new ArrayList();
        // The guard passes if any one of the three lists is non-null, even if it is empty; the
        // size check at the end handles that case.
        if (!(context == null || program == null || (program.getDirectors() == null && program.getSubtitles() == null && program.getCategories() == null))) {
            // The all-tags entry always comes first, with the ic_tag drawable as its icon.
            tags.add(new Tag(context.getString(R.string.tags_all), Integer.valueOf(R.drawable.ic_tag)));
            // Categories are tagged CATEGORY with the ic_category icon and are added without
            // trimming.
            if (program.getCategories() != null && !program.getCategories().isEmpty()) {
                for (String category : program.getCategories()) {
                    tags.add(new Tag(category, Integer.valueOf(R.drawable.ic_category), Tag.TagType.CATEGORY));
                }
            }
            // Director entries are trimmed and tagged GENRE with no icon.
            if (!(program.getDirectors() == null || program.getDirectors().isEmpty())) {
                for (String genre : program.getDirectors()) {
                    tags.add(new Tag(genre.trim(), null, Tag.TagType.GENRE));
                }
            }
            // Subtitle entries are trimmed and use the one-argument Tag constructor, so they get
            // neither an icon nor an explicit type.
            if (!(program.getSubtitles() == null || program.getSubtitles().isEmpty())) {
                for (String tag : program.getSubtitles()) {
                    tags.add(new Tag(tag.trim()));
                }
            }
            // Example: categories is an empty list and the other two are null; the guard passes,
            // only the all-tags entry is added, the size is 1, and an empty list is returned, so a
            // lone all-tags entry never reaches the UI.
            if (tags.size() > 1) {
                return tags;
            }
        }
        // A new empty list is returned rather than null, so callers can check size without a null
        // check.
        return new ArrayList();
    }

    /**
     * Same adapter filling as listRow, including the empty row for null items, but wrapped in
     * SettingsRow2; tags, links, actors and creators use this form.
     */
    public static SettingsRow2 settingsRow(String title, List<ContentItem> items, ContentPresenterSelector presenterSelector) {
        ArrayObjectAdapter adapter = new ArrayObjectAdapter(presenterSelector);
        if (items != null) {
            for (ContentItem item : items) {
                adapter.add(item);
            }
        }
        return new SettingsRow2(new HeaderItem(title), adapter);
    }
}
