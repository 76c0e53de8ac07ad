package subtitle;

import java.util.List;

/** The cues of a subtitle track over time, read through their sorted event times. */
public interface CueTimeline {

    int getNextIndex(long timeUs);

    long getTime(int index);

    List<Cue> getCues(long timeUs);

    int getEventTimeCount();
}
