package app.settings;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * An EPG entry the engine sends for one service. Its text holds "||"-joined key=value fields:
 * "sn" service name, "pn" provider name, "en" event name and "ed" event description. An entry
 * without an event name gives no events.
 */
public class ProgramInfo {

    public Context context;
    public int serviceId;
    public long startTime;
    public int duration;
    public String serviceName;
    public String providerName;
    public ArrayList<ProgramEvent> events = new ArrayList<>();

    public ProgramInfo(Context context, int serviceId, long startTime, int duration, String text) {
        this.context = context;
        this.serviceId = serviceId;
        this.startTime = startTime;
        this.duration = duration;
        PairSplitter fields = new PairSplitter(text);
        serviceName = fields.get("sn");
        providerName = fields.get("pn");
        String eventName = fields.get("en");
        if (!TextUtils.isEmpty(eventName)) {
            String description = fields.get("ed");
            events.add(new ProgramEvent(eventName, description != null ? description : "", startTime));
        }
    }

    public int getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getProviderName() {
        return providerName;
    }

    public long getTime() {
        return startTime;
    }

    public int getDuration() {
        return duration;
    }

    public ArrayList<ProgramEvent> getEvents() {
        return events;
    }
}
