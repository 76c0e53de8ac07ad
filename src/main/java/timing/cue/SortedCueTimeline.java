/*
 * Serves a list of WebVTT cues as a Subtitle. Its event times are the start and end of every cue,
 * sorted, and getCues returns the cues active at a given time. Start and end times are kept twice:
 * in input order to match against bounds, and in a sorted copy for the event-time queries. Both
 * arrays hold two entries per cue.
 */
package timing.cue;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.text.webvtt.WebvttCueInfo;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class SortedCueTimeline implements Subtitle {

    private final long[] sortedTimes;
    private final List<WebvttCueInfo> bounds;
    private final long[] startEndTimes;

    public SortedCueTimeline(List<WebvttCueInfo> bounds) {
        this.bounds = Collections.unmodifiableList(new ArrayList<>(bounds));
        this.startEndTimes = new long[bounds.size() * 2];
        for (int boundsIdx = 0; boundsIdx < bounds.size(); boundsIdx++) {
            WebvttCueInfo cue = bounds.get(boundsIdx);
            // Cue i keeps its start at 2*i and its end at 2*i+1, in input order, so getCues can
            // test times without reading each WebvttCueInfo.
            int boundIdx = boundsIdx * 2;
            startEndTimes[boundIdx] = cue.startTimeUs;
            startEndTimes[boundIdx + 1] = cue.endTimeUs;
        }

        sortedTimes = Arrays.copyOf(startEndTimes, startEndTimes.length);
        Arrays.sort(sortedTimes);
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        // With inclusive false, binarySearchCeil gives the first time strictly after timeUs. For
        // sorted times [0, 2, 5, 8], timeUs 5 gives index 3, and timeUs 8 gives 4, which is past
        // the end and becomes -1.
        int index = Util.binarySearchCeil(sortedTimes, timeUs, false, false);
        return index >= sortedTimes.length ? -1 : index;
    }

    @Override
    public long getEventTime(int index) {
        Assertions.checkArgument(index >= 0);
        Assertions.checkArgument(index < sortedTimes.length);
        return sortedTimes[index];
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        List<Cue> cues = new ArrayList<>();
        List<WebvttCueInfo> unplacedCues = new ArrayList<>();
        for (int boundIdx = 0; boundIdx < bounds.size(); boundIdx++) {
            if (startEndTimes[boundIdx * 2] <= timeUs && timeUs < startEndTimes[boundIdx * 2 + 1]) { // [start, end)
                WebvttCueInfo cue = bounds.get(boundIdx);
                Cue realCue = cue.cue;
                // line not set
                if (realCue.line == Cue.DIMEN_UNSET) {
                    unplacedCues.add(cue);
                } else {
                    cues.add(realCue);
                }
            }
        }

        // Cues without a line get lines -1, -2 and so on, which count up from the bottom, in
        // start-time order. For example, cues [0,5) and [2,8) at time 3 get lines -1 and -2.
        Collections.sort(unplacedCues, (a, b) -> compareByStartTime(a, b));
        for (int i = 0; i < unplacedCues.size(); i++) {
            cues.add(unplacedCues.get(i).cue.buildUpon().setLine(-1 - i, Cue.LINE_TYPE_NUMBER).build());
        }

        return cues;
    }

    private static int compareByStartTime(WebvttCueInfo a, WebvttCueInfo b) {
        return Long.compare(a.startTimeUs, b.startTimeUs);
    }

    @Override
    public int getEventTimeCount() {
        return sortedTimes.length;
    }

}
