/*
 * Holds a text together with a list of spans that mark ranges within it. A span carries either its
 * own text or a label/target pair, plus a SpanType. The class only stores values: nothing checks
 * the offsets against the text or requires a non-null list.
 */
package com.renmerel.tiktik.widget.expandtext;

import java.util.List;

public class ExpandTextInfo {

    private String text;
    private List<ExpandSpan> spans;

    public String getText() {
        return text;
    }

    public List<ExpandSpan> getSpans() {
        return spans;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSpans(List<ExpandSpan> spans) {
        this.spans = spans;
    }

    /**
     * Each constructor fills a different set of fields and leaves the rest null: getLabel and
     * getTarget are null for text spans, and getText is null for label spans.
     */
    public static class ExpandSpan{

        /**
         * Offsets are stored as given, with no check that start <= end or that they fall inside
         * the parent text.
         */
        private int start;
        private int end;
        private String text;
        private SpanType type;

        private String label;
        private String target;

        public ExpandSpan(int start, int end, String text, SpanType type) {
            this.start = start;
            this.end = end;
            this.text = text;
            this.type = type;
        }

        public ExpandSpan(int start, int end, String label, String target, SpanType type) {
            this.start = start;
            this.end = end;
            this.label = label;
            this.target = target;
            this.type = type;
        }

        public int getEnd() {
            return end;
        }

        public String getLabel() {
            return label;
        }

        public String getTarget() {
            return target;
        }

        public int getStart() {
            return start;
        }

        public SpanType getType() {
            return type;
        }

        public String getText() {
            return text;
        }
    }
}
