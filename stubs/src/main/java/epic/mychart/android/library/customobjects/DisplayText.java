/*
 * Stand-in for the patient-portal SDK's DisplayText (the SDK is not in the tree and no registry serves it):
 * text to show, resolved against a context when it is shown.
 */
package epic.mychart.android.library.customobjects;

import android.content.Context;

public abstract class DisplayText {

    public abstract String resolve(Context context);

    /** A string resource. */
    public static class ResourceText extends DisplayText {
        private final int resId;

        public ResourceText(int resId) {
            this.resId = resId;
        }

        @Override
        public String resolve(Context context) {
            return context.getString(resId);
        }
    }

    /** Text as it is. */
    public static class PlainText extends DisplayText {
        private final String text;

        public PlainText(String text) {
            this.text = text;
        }

        @Override
        public String resolve(Context context) {
            return text;
        }
    }

    /** Text made when it is shown. */
    public static class ComposedText extends DisplayText {
        public interface TextResolver {
            String resolve(Context context);
        }

        private final TextResolver resolver;

        public ComposedText(TextResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public String resolve(Context context) {
            return resolver.resolve(context);
        }
    }
}
