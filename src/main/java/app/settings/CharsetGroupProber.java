/*
 * Detects escape-based charsets by passing each input byte to four coding state machines, one
 * built from each static model. handleData runs until a machine reports state 2, which records
 * that machine's charset name and moves to FOUND_IT, or until every machine has reported state 1,
 * which moves to NOT_ME. reset restores DETECTING, marks all machines live again and clears the
 * name. The constructor calls reset, so a new prober can take data at once. getConfidence returns
 * a fixed 0.99 whatever the state.
 */
package app.settings;

import org.mozilla.universalchardet.prober.CharsetProber;
import org.mozilla.universalchardet.prober.statemachine.CodingStateMachine;
import org.mozilla.universalchardet.prober.statemachine.HZSMModel;
import org.mozilla.universalchardet.prober.statemachine.ISO2022CNSMModel;
import org.mozilla.universalchardet.prober.statemachine.ISO2022JPSMModel;
import org.mozilla.universalchardet.prober.statemachine.ISO2022KRSMModel;
import org.mozilla.universalchardet.prober.statemachine.SMModel;

/**
 * Runs four escape-sequence state machines (HZ, ISO-2022-CN, ISO-2022-JP, ISO-2022-KR) over the
 * same bytes. The first to return state 2 names the charset; each
 * returning 1 is dropped.
 */
public class CharsetGroupProber extends CharsetProber
{
    public ProbingState ProbingState;
    /**
     * Machines at indexes below activeCount are still live. handleData swaps eliminated ones past
     * this boundary, so the array order changes while probing.
     */
    public int activeCount;
    public String charsetName;
    public CodingStateMachine[] probers = new CodingStateMachine[4];
    public static final SMModel STATE_MACHINE_A = new HZSMModel();
    public static final SMModel DEFAULT_PROFILE = new ISO2022CNSMModel();
    public static final SMModel PROBER_B = new ISO2022JPSMModel();
    public static final SMModel PROBER_D = new ISO2022KRSMModel();

    public CharsetGroupProber()
    {
        this.probers[0] = new CodingStateMachine(STATE_MACHINE_A);
        this.probers[1] = new CodingStateMachine(DEFAULT_PROFILE);
        this.probers[2] = new CodingStateMachine(PROBER_B);
        this.probers[3] = new CodingStateMachine(PROBER_D);
        reset();
    }

    @Override
    public ProbingState getState()
    {
        return this.ProbingState;
    }

    @Override
    public void reset()
    {
        this.ProbingState = ProbingState.DETECTING;
        // Resets every machine. Once past the end, it restores activeCount to the full length so
        // all machines are probed again.
        for (int i = 0;; i++)
        {
            if (i >= this.probers.length)
			{
				this.activeCount=this.probers.length;
				this.charsetName = null;
            	break;
			}
            this.probers[i].reset();
        }
    }

    @Override
    public String getCharSetName()
    {
        return this.charsetName;
    }

    @Override
    public float getConfidence()
    {
        return 0.99F;
    }

    @Override
    public void setOption()
    {
    }

    @Override
    public ProbingState handleData(byte[] bufferArray, int bufferOffset, int bufferLength)
    {
        // Turns the length into an exclusive end index. For example, offset 10 and length 5 give
        // 15, so bytes 10 to 14 are read.
        bufferLength = bufferOffset + bufferLength;
        while ((bufferOffset < bufferLength) && (this.ProbingState == ProbingState.DETECTING))
        {
            // Walks the live machines from the highest index down. When a machine is swapped into
            // slot i, it has already seen this byte and is not fed it twice.
            for (int i = -1 + this.activeCount;; i--)
            {
                if (i < 0)
                    break;
                int j = this.probers[i].nextState(bufferArray[bufferOffset]);
                if (j == 1)
                {
                    this.activeCount = (-1 + this.activeCount);
                    if (this.activeCount <= 0)
                    {
                        // With no machine left, the input matches none of the escape encodings.
                        this.ProbingState = ProbingState.NOT_ME;
                        break;
                    }
                    // When the failing machine already sits at the new boundary, no swap is
                    // needed. Otherwise it trades places with the last live machine: with four
                    // live and slot 1 failing, activeCount becomes 3 and slots 1 and 3 swap.
                    if (i == this.activeCount)
                        continue;
                    CodingStateMachine localProberEntry = this.probers[this.activeCount];
                    this.probers[this.activeCount] = this.probers[i];
                    this.probers[i] = localProberEntry;
                }
                else if (j == 2)
                {
                    this.ProbingState = ProbingState.FOUND_IT;
                    // The name comes from the machine that reached state 2. The break ends this
                    // byte, and the while condition then ends the scan.
                    this.charsetName = this.probers[i].getCodingStateMachine();
                    break;
                }
            }
            bufferOffset++;
        }
        return this.ProbingState;
    }
}
