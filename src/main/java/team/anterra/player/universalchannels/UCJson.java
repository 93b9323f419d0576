/*
 * Serializable holder with info and base fields whose nested block types are empty.
 */
package team.anterra.player.universalchannels;

import java.io.Serializable;

public class UCJson implements Serializable {
    public class InfoBlock{

    }
    public class BaseBlock{

    }

    public InfoBlock info;
    public BaseBlock base;
}
