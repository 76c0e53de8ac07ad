package subtitle;

/** A subtitle cue: its text and the line it is placed on. */
public final class Cue {

    /** The value of {@link #line} when no line is set. */
    public static final float LINE_UNSET = -Float.MAX_VALUE;

    public final CharSequence text;
    public final float line;
    public final int lineType;

    private Cue(CharSequence text, float line, int lineType) {
        this.text = text;
        this.line = line;
        this.lineType = lineType;
    }

    public Builder buildUpon() {
        return new Builder().setText(text).setLine(line, lineType);
    }

    public static final class Builder {
        private CharSequence text;
        private float line = LINE_UNSET;
        private int lineType;

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setLine(float line, int lineType) {
            this.line = line;
            this.lineType = lineType;
            return this;
        }

        public Cue build() {
            return new Cue(text, line, lineType);
        }
    }
}
