package timing.cue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import subtitle.Cue;
import v4.ArrayUtil;

public class SortedCueTimelineTest {

    private static Cue cue(String text) {
        return new Cue.Builder().setText(text).build();
    }

    private final Cue placed = new Cue.Builder().setText("placed").setLine(2, 0).build();
    private final SortedCueTimeline timeline = new SortedCueTimeline(Arrays.asList(
            new TimedCue(cue("late"), 20, 40),
            new TimedCue(placed, 0, 30),
            new TimedCue(cue("early"), 10, 50),
            new TimedCue(cue("tie"), 20, 25)));

    @Test
    public void eventsAreSortedAndNextIndexFollowsTime() {
        assertEquals(8, timeline.getEventTimeCount());
        long[] times = new long[8];
        for (int i = 0; i < times.length; i++) {
            times[i] = timeline.getTime(i);
        }
        assertEquals(Arrays.toString(new long[] {0, 10, 20, 20, 25, 30, 40, 50}), Arrays.toString(times));
        assertEquals(2, timeline.getNextIndex(10));
        assertEquals(4, timeline.getNextIndex(20));
        assertEquals(-1, timeline.getNextIndex(50));
        assertThrows(IllegalArgumentException.class, () -> timeline.getTime(8));
        assertThrows(IllegalArgumentException.class, () -> timeline.getTime(-1));
    }

    @Test
    public void placedCuesKeepTheirLineAndUnsetOnesStackByStart() {
        List<Cue> shown = timeline.getCues(20);
        assertEquals(4, shown.size());
        assertSame(placed, shown.get(0));
        String[] texts = {"early", "late", "tie"};
        for (int i = 0; i < 3; i++) {
            assertEquals(texts[i], shown.get(i + 1).text);
            assertEquals(-1 - i, shown.get(i + 1).line, 0f);
            assertEquals(1, shown.get(i + 1).lineType);
        }
        // A cue's end is not shown: at 40 only "early" is left, on the first line.
        shown = timeline.getCues(40);
        assertEquals(1, shown.size());
        assertEquals("early", shown.get(0).text);
        assertEquals(-1, shown.get(0).line, 0f);
    }

    @Test
    public void ceilingSearchFlags() {
        long[] times = {1, 3, 3, 5};
        assertEquals(3, ArrayUtil.binarySearchCeil(times, 3, false, false));
        assertEquals(1, ArrayUtil.binarySearchCeil(times, 3, true, false));
        assertEquals(1, ArrayUtil.binarySearchCeil(times, 2, false, false));
        assertEquals(4, ArrayUtil.binarySearchCeil(times, 5, false, false));
        assertEquals(3, ArrayUtil.binarySearchCeil(times, 5, false, true));
    }
}
