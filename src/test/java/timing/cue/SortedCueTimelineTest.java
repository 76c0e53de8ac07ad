/*
 * Builds a SortedCueTimeline from four overlapping WebVTT cues given out of order, then checks
 * through its public lookups the sorted event times, the next-event search, the index bounds, and
 * which cues show at 20 and 40 on which lines.
 */
package timing.cue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.webvtt.WebvttCueInfo;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SortedCueTimelineTest {

    private static Cue cue(String text) {
        return new Cue.Builder().setText(text).build();
    }

    private final Cue placed = new Cue.Builder().setText("placed").setLine(2, 0).build();
    /**
     * The spans are late 20–40, placed 0–30, early 10–50 and tie 20–25, so late and tie start
     * together.
     */
    private final SortedCueTimeline timeline = new SortedCueTimeline(Arrays.asList(
            new WebvttCueInfo(cue("late"), 20, 40),
            new WebvttCueInfo(placed, 0, 30),
            new WebvttCueInfo(cue("early"), 10, 50),
            new WebvttCueInfo(cue("tie"), 20, 25)));

    @Test
    public void eventsAreSortedAndNextIndexFollowsTime() {
        // Each cue gives its start and its end, so four cues give eight times, and the two 20s
        // stay as separate entries.
        assertEquals(8, timeline.getEventTimeCount());
        long[] times = new long[8];
        for (int i = 0; i < times.length; i++) {
            times[i] = timeline.getEventTime(i);
        }
        assertEquals(Arrays.toString(new long[] {0, 10, 20, 20, 25, 30, 40, 50}), Arrays.toString(times));
        // The next index is the first time strictly after the argument: after 20 both 20s are
        // skipped to reach 25 at index 4, and nothing follows 50, hence -1.
        assertEquals(2, timeline.getNextEventTimeIndex(10));
        assertEquals(4, timeline.getNextEventTimeIndex(20));
        assertEquals(-1, timeline.getNextEventTimeIndex(50));
        assertThrows(IllegalArgumentException.class, () -> timeline.getEventTime(8));
        assertThrows(IllegalArgumentException.class, () -> timeline.getEventTime(-1));
    }

    @Test
    public void placedCuesKeepTheirLineAndUnsetOnesStackByStart() {
        // All four spans contain 20, because a cue's start counts as shown.
        List<Cue> shown = timeline.getCues(20);
        assertEquals(4, shown.size());
        // The cue with a set line comes back as the same instance rather than as a restacked copy.
        assertSame(placed, shown.get(0));
        String[] texts = {"early", "late", "tie"};
        for (int i = 0; i < 3; i++) {
            assertEquals(texts[i], shown.get(i + 1).text);
            // The unset cues get number lines -1, -2 and -3 in start order, and late comes before
            // tie though both start at 20. lineType 1 is Cue.LINE_TYPE_NUMBER.
            assertEquals(-1 - i, shown.get(i + 1).line, 0f);
            assertEquals(1, shown.get(i + 1).lineType);
        }
        // A cue's end is not shown: at 40 only "early" is left, on the first line.
        shown = timeline.getCues(40);
        assertEquals(1, shown.size());
        assertEquals("early", shown.get(0).text);
        assertEquals(-1, shown.get(0).line, 0f);
    }
}
