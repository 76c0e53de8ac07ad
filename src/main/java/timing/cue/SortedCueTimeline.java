package timing.cue;

import subtitle.Cue;
import subtitle.CueTimeline;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import v4.ArrayUtil;
import v4.Assertions;

/**
 * Event times are every cue start and end merged into one ascending array, so a cue adds two
 * events and equal times are kept as separate entries.
 */
final class SortedCueTimeline implements CueTimeline {

    private final long[] sortedTimes;
    private final List<TimedCue> bounds;
    private final long[] startEndTimes;

    public SortedCueTimeline(List<TimedCue> bounds) {
        this.bounds = Collections.unmodifiableList(new ArrayList<>(bounds));
        this.startEndTimes = new long[bounds.size() * 2];
        for (int boundsIdx = 0; boundsIdx < bounds.size(); boundsIdx++) {
            TimedCue cue = bounds.get(boundsIdx);
            // Cue i keeps its start at 2*i and its end at 2*i+1, in input order, so getCues can
            // test times without reading each TimedCue.
            int boundIdx = boundsIdx * 2;
            startEndTimes[boundIdx] = cue.startTimeUs;
            startEndTimes[boundIdx + 1] = cue.endTimeUs;
        }

        sortedTimes = Arrays.copyOf(startEndTimes, startEndTimes.length);
        Arrays.sort(sortedTimes);
    }

    @Override
    public int getNextIndex(long timeUs) {
        int index = ArrayUtil.binarySearchCeil(sortedTimes, timeUs, false, false);
        // An index past the last event time means no later event, reported as -1.
        return index >= sortedTimes.length ? -1 : index;
    }

    @Override
    public long getTime(int index) {
        Assertions.checkArgument(index >= 0);
        Assertions.checkArgument(index < sortedTimes.length);
        return sortedTimes[index];
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        List<Cue> cues = new ArrayList<>();
        List<TimedCue> fixedTimeCues = new ArrayList<>();
        for (int boundIdx = 0; boundIdx < bounds.size(); boundIdx++) {
            // The interval is half-open, so a cue ending at 5 and one starting at 5 never show
            // together.
            if (startEndTimes[boundIdx * 2] <= timeUs && timeUs < startEndTimes[boundIdx * 2 + 1]) { // [start, end)
                TimedCue cue = bounds.get(boundIdx);
                Cue realCue = cue.cue;
                // line not set
                if (realCue.line == -3.4028235E38F) {
                    fixedTimeCues.add(cue);
                } else {
                    cues.add(realCue);
                }
            }
        }

        // The sort is stable, so cues with equal starts keep input order. Three unplaced cues get
        // lines -1, -2, -3 by start order, so each keeps its slot while the others end.
        Collections.sort(fixedTimeCues, (a, b) -> compareByStartTime(a, b));
        for (int i = 0; i < fixedTimeCues.size(); i++) {
            cues.add(fixedTimeCues.get(i).cue.buildUpon().setLine(-1 - i, 1).build());
        }

        return cues;
    }

    private static int compareByStartTime(TimedCue a, TimedCue b) {
        return Long.compare(a.startTimeUs, b.startTimeUs);
    }

    @Override
    public int getEventTimeCount() {
        return sortedTimes.length;
    }

}
