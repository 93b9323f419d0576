package app.settings;

/**
 * One programme of the engine's EPG: its title, description and start time in ms.
 */
public class ProgramEvent {

    public String name;
    public String description;
    public long time;

    public ProgramEvent(String name, String description, long time) {
        this.name = name;
        this.description = description;
        this.time = time;
    }
}
