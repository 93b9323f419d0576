/*
 * Mutable holder pairing an integer id with an int array, which is kept by reference and not
 * copied.
 */
package app.settings;

public class IntArrayState{

    public int id;
    public int[] values;

    public IntArrayState(int id, int[] val,  int  grp){
        set(id, val, grp);
    }

    public int[] getValues(){
        return values;
    }

    public final void set(int id, int[] val, int grp){
        this.id = id;
        values = val;
    }

    public int getId() {
        return id;
    }
}
