/*
 * Holds one channel's id, name, type, number, url, visual id and icon resources, with
 * @SerializedName giving Gson the JSON key of each field; the accessors read and write these
 * fields directly, and several are aliases of one another.
 */
package app.settings;

import com.google.gson.annotations.SerializedName;

public class Channel {

    @SerializedName("id")
    public Long id;
    @SerializedName("name")
    public String name;
    @SerializedName("priority")
    public int priority;
    @SerializedName("type")
    public String type;
    @SerializedName("idVis")
    public int idVis;
    @SerializedName("number")
    public String number;
    @SerializedName("url")
    public String url;
    @SerializedName("icon")
    public int icon;
    @SerializedName("subIcon")
    public int subIcon;

    /**
     * Sets priority to 0 and leaves number and url null and idVis 0 until the setters fill them.
     */
    public Channel(long id, String name, String type, int icon, int subIcon) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.icon = icon;
        this.subIcon = subIcon;
        this.priority = 0;

    }


    public String getNumber() {
        return this.number;
    }


    /** The key the channel lists use for this source: its id. */
    public Long getSource() {
        return id;
    }

    public Long getId() {
        return this.id;
    }


    public int getSubIcon() {
        return this.subIcon;
    }

    public String getType() {
        return this.type;
    }

    public String getName() {
        return this.name;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }


    public int getIdVis() {
        return this.idVis;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public int getIcon() {
        return this.icon;
    }

    /**
     * Same value as getName.
     */
    public String getTitle() {
        return getName();
    }

    /**
     * Alias of setIdVis.
     */
    public void setVisualId(int idVis) {
        setIdVis(idVis);
    }

    public void setIdVis(int idVis) {
        this.idVis = idVis;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
