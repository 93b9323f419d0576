package app.settings;

import org.mozilla.universalchardet.prober.statemachine.SMModel;

/**
 * State machine model of one multi-byte coding: byte classes, state transitions, character
 * lengths per class, and the charset name it stands for.
 */
public abstract class CodingModel extends SMModel {

    public CodingModel(BitTable classTable, int classFactor, BitTable stateTable, int[] charLenTable, String name) {
        super(classTable, classFactor, stateTable, charLenTable, name);
    }
}
