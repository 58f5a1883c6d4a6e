package com.mirora.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.map.projection.Projection;
import com.mirora.Preferences;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.app.TKActivity;
import com.mirora.base64.Base64;
import com.mirora.model.Poi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The app's dialogs (the alert_dialog frame, list dialogs and the route choices for a place) and
 * the small view, text, file and device helpers that go with them.
 */
public final class DialogUtil {

    private DialogUtil() {
    }

    // ==================== Dialogs ====================

    /**
     * Builds the frame without showing it. Null parts are hidden: no title, no message, no view,
     * or a missing button; with neither button the button row goes. Each button forwards its click
     * to listener as BUTTON_POSITIVE or BUTTON_NEGATIVE, and dismisses first when dismissOnClick.
     */
    public static Dialog createDialog(Context context, String title, String message, View view,
            String positive, String negative, DialogInterface.OnClickListener listener,
            boolean dismissOnClick) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog);

        setTextOrHide((TextView) dialog.findViewById(R.id.alert_title_txv), title);
        setTextOrHide((TextView) dialog.findViewById(R.id.alert_message_txv), message);
        ViewGroup content = (ViewGroup) dialog.findViewById(R.id.alert_content_layout);
        if (view != null) {
            content.addView(view);
        } else {
            content.setVisibility(View.GONE);
        }

        // Looked up in the button row: a content view may hold buttons with the same ids.
        View buttonLayout = dialog.findViewById(R.id.alert_button_layout);
        Button positiveButton = (Button) buttonLayout.findViewById(R.id.alert_positive_btn);
        Button negativeButton = (Button) buttonLayout.findViewById(R.id.alert_negative_btn);
        setTextOrHide(positiveButton, positive);
        setTextOrHide(negativeButton, negative);
        if (positive == null && negative == null) {
            buttonLayout.setVisibility(View.GONE);
        }
        View.OnClickListener buttonListener = new DialogButtonClickListener(dismissOnClick, dialog,
                listener, (Activity) context, positiveButton, negativeButton);
        positiveButton.setOnClickListener(buttonListener);
        negativeButton.setOnClickListener(buttonListener);
        dialog.setOnDismissListener(new DismissLogListener((Activity) context));
        return dialog;
    }

    /**
     * The frame with buttons that dismiss the dialog when clicked. Not shown.
     */
    public static Dialog createDialog(Context context, String title, String message, View view,
            String positive, String negative, DialogInterface.OnClickListener listener) {
        return createDialog(context, title, message, view, positive, negative, listener, true);
    }

    /**
     * A title and message with OK and Cancel buttons. Not shown.
     */
    public static Dialog createDialog(Context context, String title, String message,
            DialogInterface.OnClickListener listener) {
        return createDialog(context, title, message, null, context.getString(R.string.btn_confirm),
                context.getString(R.string.btn_cancel), listener, true);
    }

    /**
     * A bare dialog around a complete view that brings its own title and buttons. Not shown.
     */
    public static Dialog createDialog(Context context, View view) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * The message under the notice title with a single OK button. Not shown.
     */
    public static Dialog createMessageDialog(Context context, String message) {
        return createDialog(context, context.getString(R.string.notice_title), message, null,
                context.getString(R.string.btn_confirm), null, null, true);
    }

    /**
     * createDialog(context, view), shown.
     */
    public static Dialog showViewDialog(Context context, View view) {
        Dialog dialog = createDialog(context, view);
        dialog.show();
        return dialog;
    }

    /**
     * Builds and shows the frame. With dismissOnClick false the buttons leave the dialog open and
     * the listener dismisses it.
     */
    public static Dialog showConfirmDialog(Context context, String title, String message, View view,
            String positive, String negative, DialogInterface.OnClickListener listener,
            boolean dismissOnClick) {
        Dialog dialog = createDialog(context, title, message, view, positive, negative, listener,
                dismissOnClick);
        dialog.show();
        return dialog;
    }

    public static Dialog showConfirmDialog(Context context, String title, String message, View view,
            String positive, String negative, DialogInterface.OnClickListener listener) {
        return showConfirmDialog(context, title, message, view, positive, negative, listener, true);
    }

    public static Dialog showConfirmDialog(Context context, String title, String message,
            String positive, String negative, DialogInterface.OnClickListener listener) {
        return showConfirmDialog(context, title, message, null, positive, negative, listener, true);
    }

    /**
     * With OK and Cancel buttons.
     */
    public static Dialog showConfirmDialog(Context context, String title, String message,
            DialogInterface.OnClickListener listener) {
        return showConfirmDialog(context, title, message, null,
                context.getString(R.string.btn_confirm), context.getString(R.string.btn_cancel),
                listener, true);
    }

    /**
     * Under the notice title, with OK and Cancel buttons.
     */
    public static Dialog showConfirmDialog(Context context, String message,
            DialogInterface.OnClickListener listener) {
        return showConfirmDialog(context, context.getString(R.string.notice_title), message, listener);
    }

    /**
     * A short message that stays on screen even when the activity finishes right after.
     */
    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows a failed input check; OK moves the focus to the field and opens the keyboard on it.
     */
    public static void showValidateErrorTip(TKActivity activity, String message, View field) {
        showConfirmDialog(activity, activity.getString(R.string.notice_title), message,
                activity.getString(R.string.btn_confirm), null,
                new FocusOnClickListener(field, activity));
    }

    /**
     * Shows the whole text of a view that may be cut off in its row. A touch closes it.
     */
    public static void showTextDialog(Context context, TextView textView) {
        showTextDialog(context, textView.getText());
    }

    public static void showTextDialog(Context context, CharSequence text) {
        Dialog dialog = createDialog(context, null, null, null, null, null, null, true);
        TextView messageView = (TextView) dialog.findViewById(R.id.alert_message_txv);
        messageView.setText(text);
        messageView.setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.alert_root_layout).setOnTouchListener(new DismissOnTouchListener(dialog));
        dialog.show();
    }

    /**
     * Lists the numbers in the view's text; picking one opens the dialer with it.
     */
    public static void showTelephoneDialog(Activity activity, TextView textView) {
        showTelephoneDialog(activity, textView.getText().toString());
    }

    /**
     * The numbers are separated by "|" as the server sends them, or by the phone separator as the
     * views show them. Nothing opens without a number.
     */
    public static void showTelephoneDialog(Activity activity, String phones) {
        if (TextUtils.isEmpty(phones)) {
            return;
        }
        String separator = activity.getString(R.string.phone_separator).trim();
        String[] parts = phones.split("\\|" + (separator.length() > 0 ? "|" + Pattern.quote(separator) : ""));
        int n = 0;
        for (int i = 0; i < parts.length; i++) {
            String number = parts[i].trim();
            if (number.length() > 0) {
                parts[n++] = number;
            }
        }
        if (n == 0) {
            return;
        }
        String[] numbers = new String[n];
        System.arraycopy(parts, 0, numbers, 0, n);
        ListView listView = createListView(activity);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, numbers));
        Dialog dialog = createDialog(activity, activity.getString(R.string.phone_dialog_title), null,
                listView, null, null, null, true);
        listView.setOnItemClickListener(new DialPhoneListener(numbers, activity, dialog));
        dialog.show();
    }

    /**
     * Opens the dialer with the number filled in; the call is not placed.
     */
    public static void dial(Context context, String phone) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /**
     * Opens the link in the browser.
     */
    public static void showLink(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Offers the ways to go to a place: transit, on foot, by car, or the route search page.
     * Choices are logged as statsTag + "ZVZG" and the dismissal as statsTag + "ZVZE".
     */
    public static void showPoiActions(Sphinx sphinx, Poi poi, String statsTag) {
        View view = LayoutInflater.from(sphinx).inflate(R.layout.alert_go_to_here, null, false);
        Dialog dialog = createDialog(sphinx, poi.getName(), poi.getNote(), view, null, null, null, true);
        View.OnClickListener listener = new MapLocationClickListener(dialog, sphinx, statsTag, poi, poi);
        view.findViewById(R.id.goto_transit_btn).setOnClickListener(listener);
        view.findViewById(R.id.goto_walk_btn).setOnClickListener(listener);
        view.findViewById(R.id.goto_riding_btn).setOnClickListener(listener);
        view.findViewById(R.id.goto_custom_btn).setOnClickListener(listener);
        dialog.setOnDismissListener(new SphinxDismissLogger(sphinx, statsTag));
        dialog.show();
    }

    /**
     * The system share chooser for the text and, when given, the saved image.
     */
    public static void showShareDialog(Context context, String title, String text, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (uri != null) {
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            intent.setType("text/plain");
        }
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        context.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Asks whether to take a photo or pick one, then starts the intent (AddPictureActivity) for
     * the result; the choice is logged under statsTag.
     */
    public static void startActivityForResult(String statsTag, Activity activity, Intent intent,
            int requestCode) {
        ListView listView = createListView(activity);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {
                        activity.getString(R.string.picture_source_camera),
                        activity.getString(R.string.picture_source_gallery)
                }));
        Dialog dialog = createDialog(activity, activity.getString(R.string.picture_add_hint), null,
                listView, null, null, null, true);
        listView.setOnItemClickListener(new PictureSourceClickListener(activity, intent, statsTag,
                requestCode, dialog));
        dialog.show();
    }

    private static void setTextOrHide(TextView view, String text) {
        if (text != null) {
            view.setText(text);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    // ==================== Views ====================

    public static int dipToPx(Context context, float dip) {
        return Projection.dipToPixels(context.getResources().getDisplayMetrics().density, dip);
    }

    /**
     * A saved item shows the remove-favourite icon, an unsaved one the add-favourite icon, above
     * the label, so that the label has the whole width of a narrow button.
     */
    public static void updateFavoriteButton(Context context, TextView button, boolean saved) {
        button.setCompoundDrawablesWithIntrinsicBounds(
                0, saved ? R.drawable.ic_cancel_favorite : R.drawable.ic_add_favorite, 0, 0);
    }

    /**
     * One dot per page, the first selected.
     */
    public static void initPageIndicator(Context context, ViewGroup container, int count) {
        container.removeAllViews();
        int margin = dipToPx(context, 4);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            container.addView(dot, params);
        }
        selectPageIndicator(container, 0);
    }

    public static void selectPageIndicator(ViewGroup container, int position) {
        for (int i = 0, n = container.getChildCount(); i < n; i++) {
            ((ImageView) container.getChildAt(i)).setImageResource(i == position
                    ? R.drawable.ic_viewpage_indicator_selected
                    : R.drawable.ic_viewpage_indicator_normal);
        }
    }

    /**
     * A list for a pager page or a list dialog, without the dark cache colour behind its rows.
     */
    public static ListView createListView(Context context) {
        ListView listView = new ListView(context);
        listView.setCacheColorHint(0);
        return listView;
    }

    /**
     * The text with the first occurrence of highlight in the colour resource.
     */
    public static CharSequence getColoredText(Context context, int colorId, String text, String highlight) {
        SpannableString spannable = new SpannableString(text);
        int start = TextUtils.isEmpty(highlight) ? -1 : text.indexOf(highlight);
        if (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorId)),
                    start, start + highlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Sets the text with the first occurrence of keyword in the ARGB colour.
     */
    public static void setColoredText(TextView view, String text, String keyword, int color) {
        SpannableString spannable = new SpannableString(text);
        int start = TextUtils.isEmpty(keyword) ? -1 : text.indexOf(keyword);
        if (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(spannable);
    }

    /**
     * text is a format filled with a value, and empty the same format filled with "". What text
     * has beyond empty's start and end is the value, and it is set in the colour resource.
     */
    public static void setHighlightText(TextView view, String text, String empty, int colorId) {
        int start = 0;
        while (start < empty.length() && start < text.length() && empty.charAt(start) == text.charAt(start)) {
            start++;
        }
        int end = text.length();
        int emptyEnd = empty.length();
        while (emptyEnd > start && end > start && empty.charAt(emptyEnd - 1) == text.charAt(end - 1)) {
            end--;
            emptyEnd--;
        }
        SpannableString spannable = new SpannableString(text);
        if (end > start) {
            spannable.setSpan(new ForegroundColorSpan(view.getResources().getColor(colorId)), start,
                    end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(spannable);
    }

    /**
     * Draws the view into a new bitmap of its size; null before it has been laid out.
     */
    public static Bitmap captureView(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap as a PNG into the directory and returns its file uri, or null when it
     * cannot be written.
     */
    public static Uri saveBitmap(Bitmap bitmap, String fileName, String directory) {
        File dir = new File(directory);
        dir.mkdirs();
        File file = new File(dir, fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            return Uri.fromFile(file);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Decodes the picture at a content or file uri; null when it cannot be opened.
     */
    public static Bitmap getBitmap(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        try {
            InputStream in = resolver.openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The bitmap as JPEG in the form-field encoding of encode; null for no bitmap.
     */
    public static String encodeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return encode(out.toByteArray());
    }

    // ==================== Text and numbers ====================

    /**
     * A server title for the title bar; a missing one gives "".
     */
    public static String formatTitle(String title) {
        return title == null ? "" : title;
    }

    /**
     * At most two decimals, without trailing zeros: 300.0 gives "300", 299.456 gives "299.46".
     */
    public static String formatPrice(double price) {
        BigDecimal value = BigDecimal.valueOf(price).setScale(2, RoundingMode.HALF_UP);
        return value.compareTo(BigDecimal.ZERO) == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }

    /**
     * Rounds half up to the given number of decimals: round(116.3974567, 6) gives 116.397457.
     */
    public static double round(double value, int digits) {
        return BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Metres as kilometres with one decimal: 1234 gives "1.2", 2000 gives "2".
     */
    public static String toKilometers(int meters) {
        BigDecimal km = BigDecimal.valueOf(meters).movePointLeft(3).setScale(1, RoundingMode.HALF_UP);
        return km.compareTo(BigDecimal.ZERO) == 0 ? "0" : km.stripTrailingZeros().toPlainString();
    }

    /**
     * The arrays one after another in a new array.
     */
    public static String[] mergeArrays(String[]... arrays) {
        int length = 0;
        for (int i = 0; i < arrays.length; i++) {
            length += arrays[i].length;
        }
        String[] merged = new String[length];
        int offset = 0;
        for (int i = 0; i < arrays.length; i++) {
            System.arraycopy(arrays[i], 0, merged, offset, arrays[i].length);
            offset += arrays[i].length;
        }
        return merged;
    }

    public static String joinString(String separator, String... parts) {
        return TextUtils.join(separator, parts);
    }

    /**
     * Replaces each of the separators in text by "%" and its character code in hex (";" becomes
     * "%3B", "~" becomes "%7E"), so that the text cannot split a record. Null stays null.
     */
    public static String escape(String text, String... separators) {
        if (text == null) {
            return null;
        }
        for (int i = 0; i < separators.length; i++) {
            String separator = separators[i];
            StringBuilder code = new StringBuilder();
            for (int j = 0; j < separator.length(); j++) {
                code.append('%').append(Integer.toHexString(0x100 | separator.charAt(j)).substring(1).toUpperCase());
            }
            text = text.replace(separator, code.toString());
        }
        return text;
    }

    /**
     * The picture at url in the size that sizeKey ("80_80", see AppState.getTileSizeKey) names:
     * the key goes before the file extension, so ".../a.jpg" becomes ".../a_80_80.jpg".
     */
    public static String buildImageUrl(String url, String sizeKey) {
        if (url == null) {
            return null;
        }
        int dot = url.lastIndexOf('.');
        if (dot > url.lastIndexOf('/')) {
            return url.substring(0, dot) + "_" + sizeKey + url.substring(dot);
        }
        return url + "_" + sizeKey;
    }

    /**
     * The result page (Preferences.getPageSize() rows) that holds position, out of count rows:
     * its first and last index, inclusive, and position's index within it. With 10 per page,
     * position 13 of 25 gives {10, 19, 3}.
     */
    public static int[] getPageRange(int count, int position) {
        int pageSize = Preferences.getPageSize();
        int start = (position / pageSize) * pageSize;
        int end = Math.min(start + pageSize, count) - 1;
        return new int[] {start, end, position - start};
    }

    // ==================== Files ====================

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * The stream's text in the platform charset, the one the log files are written in.
     */
    public static String readString(InputStream in) throws IOException {
        return new String(readStream(in));
    }

    /**
     * Replaces the file's content, or with overwrite false appends to it.
     */
    public static void writeFile(String path, byte[] data, boolean overwrite) throws IOException {
        OutputStream out = new FileOutputStream(path, !overwrite);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    /**
     * Extracts the archive into directory, keeping its folders. With entryName set, only that
     * entry is extracted.
     */
    public static void unzip(String zipPath, String entryName, String directory) throws IOException {
        ZipFile zipFile = new ZipFile(zipPath);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            byte[] buffer = new byte[4096];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entryName != null && !entryName.equals(entry.getName())) {
                    continue;
                }
                File target = new File(directory, entry.getName());
                String root = new File(directory).getCanonicalPath();
                String canonical = target.getCanonicalPath();
                if (!canonical.equals(root) && !canonical.startsWith(root + File.separator)) {
                    throw new IOException("Zip entry outside target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                InputStream in = zipFile.getInputStream(entry);
                OutputStream out = new FileOutputStream(target);
                try {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            }
        } finally {
            zipFile.close();
        }
    }

    // ==================== Device ====================

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when GPS or network location is switched on.
     */
    public static boolean isLocationProviderEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * The state of the active network as HttpHelper logs it (e.g. "CONNECTED"), or "none".
     */
    public static String getDeviceState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null ? info.getDetailedState().toString() : "none";
    }

    // ==================== Encoding ====================

    /**
     * Base64 without line breaks, the encoding of the requests' "params" field.
     */
    public static String encode(byte[] data) {
        return new String(Base64.encode(data));
    }

    /**
     * Passwords travel as the lower-case hex MD5 of their UTF-8 bytes.
     */
    public static String encodePassword(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (int i = 0; i < digest.length; i++) {
                hex.append(Integer.toHexString(0x100 | (digest[i] & 0xff)).substring(1));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
