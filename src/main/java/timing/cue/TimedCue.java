package timing.cue;

import subtitle.Cue;

/** A cue shown from {@code startTimeUs} until, not including, {@code endTimeUs}. */
public final class TimedCue {

    public final Cue cue;
    public final long startTimeUs;
    public final long endTimeUs;

    public TimedCue(Cue cue, long startTimeUs, long endTimeUs) {
        this.cue = cue;
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
    }
}
