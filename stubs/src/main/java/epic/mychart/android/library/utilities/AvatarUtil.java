/*
 * Stand-in for the patient-portal SDK's AvatarUtil (the SDK is not in the tree and no registry serves it):
 * a person's picture at a given size: their photo, or their initial on a circle of their colour.
 */
package epic.mychart.android.library.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public final class AvatarUtil {

    private AvatarUtil() {
    }

    public static Bitmap getAvatar(Context context, Bitmap photo, int color, String nickname, int sizePx) {
        if (photo != null) {
            return Bitmap.createScaledBitmap(photo, sizePx, sizePx, true);
        }
        Bitmap avatar = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(avatar);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawCircle(sizePx / 2f, sizePx / 2f, sizePx / 2f, paint);
        if (nickname != null && !nickname.trim().isEmpty()) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(sizePx / 2f);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(nickname.trim().substring(0, 1).toUpperCase(), sizePx / 2f,
                    sizePx / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        }
        return avatar;
    }
}
