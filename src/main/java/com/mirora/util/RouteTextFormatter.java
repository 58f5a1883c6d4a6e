/*
 * Builds shareable text for a stored item, picking a template from the item's class (Poi, Busline
 * or RouteSegment, and for segments their type 1, 2 or 3) and from actionType 1, 2 or 3. Every
 * piece comes from string resources through Context.getString, so wording and field layout live in
 * those formats. actionType 1 and 2 give short texts that end with a source suffix; the Poi ones
 * and the actionType 1 transit text are fitted to 140 characters. actionType 3 gives a detailed
 * numbered listing ending with share_detail_footer. An item of another class, or an unmatched
 * actionType or segment type, gives null.
 */
package com.mirora.util;

import android.content.Context;
import android.text.TextUtils;

import com.mirora.R;
import com.mirora.model.Busline;
import com.mirora.model.Stop;
import com.mirora.model.Poi;
import com.mirora.model.RouteSegment;
import com.mirora.model.RouteStep;
import com.mirora.model.StoreItem;

import java.util.List;

public final class RouteTextFormatter {

    // Appends the field only while it still fits into the remaining character budget
    private static int appendLimited(Context context, int remaining, StringBuilder builder, int resId, String value, String prefix) {
        // A used-up budget, an empty value or the literal "-1" returns the budget unchanged, so a
        // skipped field costs nothing.
        if (remaining <= 0 || TextUtils.isEmpty(value) || "-1".equals(value)) {
            return remaining;
        }
        String formatted = context.getString(resId, value);
        // Only the formatted text is checked against the budget; the prefix length is subtracted
        // afterwards. The result can therefore drop below zero, which then blocks every later
        // field. A field equal to or longer than the budget is skipped, but a later, shorter field
        // can still fit.
        if (remaining <= formatted.length()) {
            return remaining;
        }
        builder.append(prefix);
        builder.append(formatted);
        // Example: remaining 20, a 19-character formatted value and a 1-character prefix are
        // appended and 0 is returned; with a 2-character prefix the result is -1.
        return remaining - formatted.length() - prefix.length();
    }

    public static String formatDistance(Context context, int meters) {
        // Only values above 1000 use the kilometre format through DialogUtil.toKilometers; exactly
        // 1000 metres is still shown in metres.
        if (meters > 1000) {
            return context.getString(R.string.distance_km_format, DialogUtil.toKilometers(meters));
        }
        return context.getString(R.string.distance_meters_format, meters);
    }

    public static String describeItem(Context context, StoreItem item, int actionType) {
        // summary stays null unless one of the branches below assigns it.
        String summary = null;
        if (item == null) {
            summary = null;
        } else if (item instanceof Poi) {
            Poi poi = (Poi) item;
            // actionType 1 for a Poi: the text starts with the brand and a colon, and its suffix
            // ends with the share_weibo_account string.
            if (actionType == 1) {
                if (poi != null) {
                    StringBuilder sb = new StringBuilder();
                    String name = poi.getName();
                    // An empty name makes the whole result an empty string, and no other field is
                    // read.
                    if (!TextUtils.isEmpty(name)) {
                        sb.append(context.getString(R.string.share_brand)).append(context.getString(R.string.share_colon)).append(name);
                        String note = poi.getNote();
                        if (!TextUtils.isEmpty(note)) {
                            sb.append(context.getString(R.string.share_separator)).append(context.getString(R.string.share_note_label)).append(note);
                        }
                        // The value shown after share_area_label comes from getTelephone, while
                        // getPhone fills the separate phone field further down.
                        String area = poi.getTelephone();
                        if (!TextUtils.isEmpty(area)) {
                            sb.append(context.getString(R.string.share_separator)).append(context.getString(R.string.share_area_label)).append(area);
                        }
                        // The suffix is built before the budget is worked out so that its length
                        // is reserved; it is appended last, after any optional fields.
                        String suffix = context.getString(R.string.share_period) + context.getString(R.string.share_from_label) + context.getString(R.string.share_colon) + context.getString(R.string.share_weibo_account);
                        // The whole text is kept within 140 characters
                        int remaining = 140 - sb.length() - suffix.length();
                        // The fields are tried in this order, so earlier ones take the budget
                        // first. Score and distance go through String.valueOf, so a value of
                        // -1 becomes "-1" and is skipped.
                        remaining = appendLimited(context, remaining, sb, R.string.share_poi_flags_format, String.valueOf(poi.getScore()), context.getString(R.string.share_period));
                        // Example: a 40-character head and a 20-character suffix leave 80; a
                        // 30-character flags text with a 1-character prefix leaves 49 for tags and
                        // the fields after it.
                        remaining = appendLimited(context, remaining, sb, R.string.share_poi_tags_format, poi.getTags(), context.getString(R.string.share_separator));
                        remaining = appendLimited(context, remaining, sb, R.string.share_poi_distance_format, String.valueOf(poi.getDistance()), context.getString(R.string.share_separator));
                        remaining = appendLimited(context, remaining, sb, R.string.share_poi_address_format, poi.getAddress(), context.getString(R.string.share_separator));
                        remaining = appendLimited(context, remaining, sb, R.string.share_poi_phone_format, poi.getPhone(), context.getString(R.string.share_separator));
                        remaining = appendLimited(context, remaining, sb, R.string.share_poi_website_format, poi.getWebsite(), context.getString(R.string.share_separator));
                        // Name, note and area are never shortened, so a long head can make
                        // remaining negative; the text then has no optional fields and can go past
                        // 140.
                        sb.append(suffix);
                        summary = sb.toString();
                    } else {
                        summary = "";
                    }
                } else {
                    summary = "";
                }
            } else if (actionType == 2) {
                // actionType 2 for a Poi: the text starts with the bare name, and the suffix names
                // share_brand instead of the account string.
                if (poi != null) {
                    StringBuilder sb = new StringBuilder();
                    String name = poi.getName();
                    if (TextUtils.isEmpty(name)) {
                        summary = "";
                    } else {
                        sb.append(name);
                        String note = poi.getNote();
                        if (!TextUtils.isEmpty(note)) {
                            sb.append(context.getString(R.string.share_separator)).append(context.getString(R.string.share_note_label)).append(note);
                        }
                        String area = poi.getTelephone();
                        if (!TextUtils.isEmpty(area)) {
                            sb.append(context.getString(R.string.share_separator)).append(context.getString(R.string.share_area_label)).append(area);
                        }
                        String suffix = context.getString(R.string.share_period) + context.getString(R.string.share_from_label) + context.getString(R.string.share_colon) + context.getString(R.string.share_brand);
                        // The whole text is kept within 140 characters
                        int remaining = 140 - sb.length() - suffix.length();
                        // The fields are tried in the same order and with the same budget as for
                        // actionType 1.
                        remaining = appendLimited(context, remaining, sb, R.string.share_poi_flags_format, String.valueOf(poi.getScore()), context.getString(R.string.share_period));
                        remaining = appendLimited(context, remaining, sb, R.string.share_poi_tags_format, poi.getTags(), context.getString(R.string.share_separator));
                        remaining = appendLimited(context, remaining, sb, R.string.share_poi_distance_format, String.valueOf(poi.getDistance()), context.getString(R.string.share_separator));
                        remaining = appendLimited(context, remaining, sb, R.string.share_poi_address_format, poi.getAddress(), context.getString(R.string.share_separator));
                        remaining = appendLimited(context, remaining, sb, R.string.share_poi_phone_format, poi.getPhone(), context.getString(R.string.share_separator));
                        remaining = appendLimited(context, remaining, sb, R.string.share_poi_website_format, poi.getWebsite(), context.getString(R.string.share_separator));
                        sb.append(suffix);
                        summary = sb.toString();
                    }
                } else {
                    summary = "";
                }
            } else if (actionType == 3) {
                // actionType 3 for a Poi: there is no length budget, so every field that is not
                // empty and not "-1" is added. A line break and the detail footer close the text.
                if (poi != null) {
                    StringBuilder sb = new StringBuilder();
                    String name = poi.getName();
                    if (TextUtils.isEmpty(name)) {
                        summary = "";
                    } else {
                        sb.append(name);
                        String note = poi.getNote();
                        if (!TextUtils.isEmpty(note)) {
                            sb.append(context.getString(R.string.share_separator)).append(context.getString(R.string.share_note_label)).append(note);
                        }
                        String area = poi.getTelephone();
                        if (!TextUtils.isEmpty(area)) {
                            sb.append(context.getString(R.string.share_separator)).append(context.getString(R.string.share_area_label)).append(area);
                        }
                        appendField(context, sb, R.string.share_poi_flags_format, String.valueOf(poi.getScore()), context.getString(R.string.share_period));
                        appendField(context, sb, R.string.share_poi_tags_format, poi.getTags(), context.getString(R.string.share_separator));
                        appendField(context, sb, R.string.share_poi_distance_format, String.valueOf(poi.getDistance()), context.getString(R.string.share_separator));
                        appendField(context, sb, R.string.share_poi_address_format, poi.getAddress(), context.getString(R.string.share_separator));
                        appendField(context, sb, R.string.share_poi_phone_format, poi.getPhone(), context.getString(R.string.share_separator));
                        appendField(context, sb, R.string.share_poi_website_format, poi.getWebsite(), context.getString(R.string.share_separator));
                        sb.append(context.getString(R.string.share_line_break) + context.getString(R.string.share_detail_footer));
                        summary = sb.toString();
                    }
                } else {
                    summary = "";
                }
            }
        } else if (item instanceof Busline) {
            Busline busline = (Busline) item;
            // actionType 1 and 2 fill one format each with the line name, formatted total length
            // and stop count; actionType 3 lists every stop through buildBusSummary.
            if (actionType == 1) {
                String startLabel = context.getString(R.string.share_brand) + context.getString(R.string.share_colon);
                // The stop count is the size of the list returned by getStops.
                int stopCount = busline.getStops().size();
                String endLabel = context.getString(R.string.share_from_label) + context.getString(R.string.share_colon) + context.getString(R.string.share_weibo_account);
                String distance = formatDistance(context, busline.getTotalLength());
                summary = context.getString(R.string.share_busline_weibo_format, startLabel, busline.getName(), distance, stopCount, endLabel);
            } else if (actionType == 2) {
                int stopCount = busline.getStops().size();
                String endLabel = context.getString(R.string.share_from_label) + context.getString(R.string.share_colon) + context.getString(R.string.share_brand);
                String distance = formatDistance(context, busline.getTotalLength());
                summary = context.getString(R.string.share_busline_sms_format, busline.getName(), distance, stopCount, endLabel);
            } else if (actionType == 3) {
                summary = buildBusSummary(busline, context);
            }
        } else if (item instanceof RouteSegment) {
            RouteSegment segment = (RouteSegment) item;
            // The segment type picks the template family. Type 2 uses the share_transit_*
            // builders, type 3 the share_walk_* formats and type 1 the share_drive_* formats.
            int mode = segment.getType();
            if (mode == 2) {
                if (actionType == 1) {
                    summary = buildRouteSummary(segment, context);
                } else if (actionType == 2) {
                    summary = buildCompactSummary(segment, context);
                } else if (actionType == 3) {
                    summary = buildNumberedStops(segment, context);
                }
            } else if (mode == 3) {
                if (actionType == 1) {
                    String startLabel = context.getString(R.string.share_brand) + context.getString(R.string.share_colon);
                    // The short walk and drive texts use only the start and end names, the total
                    // length and the suffix; they do not look at the steps.
                    String startName = segment.getStart().getName();
                    String endName = segment.getEnd().getName();
                    String endLabel = context.getString(R.string.share_from_label) + context.getString(R.string.share_colon) + context.getString(R.string.share_weibo_account);
                    String distance = formatDistance(context, segment.getTotalLength());
                    summary = context.getString(R.string.share_walk_weibo_format, startLabel, startName, endName, distance, endLabel);
                } else if (actionType == 2) {
                    String startName = segment.getStart().getName();
                    String endName = segment.getEnd().getName();
                    String endLabel = context.getString(R.string.share_from_label) + context.getString(R.string.share_colon) + context.getString(R.string.share_brand);
                    String distance = formatDistance(context, segment.getTotalLength());
                    summary = context.getString(R.string.share_walk_sms_format, startName, endName, distance, endLabel);
                } else if (actionType == 3) {
                    summary = buildStopList(segment, context);
                }
            } else if (mode == 1) {
                if (actionType == 1) {
                    String startLabel = context.getString(R.string.share_brand) + context.getString(R.string.share_colon);
                    String startName = segment.getStart().getName();
                    String endName = segment.getEnd().getName();
                    String endLabel = context.getString(R.string.share_from_label) + context.getString(R.string.share_colon) + context.getString(R.string.share_weibo_account);
                    String distance = formatDistance(context, segment.getTotalLength());
                    summary = context.getString(R.string.share_drive_weibo_format, startLabel, startName, endName, distance, endLabel);
                } else if (actionType == 2) {
                    String startName = segment.getStart().getName();
                    String endName = segment.getEnd().getName();
                    String endLabel = context.getString(R.string.share_from_label) + context.getString(R.string.share_colon) + context.getString(R.string.share_brand);
                    String distance = formatDistance(context, segment.getTotalLength());
                    summary = context.getString(R.string.share_drive_sms_format, startName, endName, distance, endLabel);
                } else if (actionType == 3) {
                    summary = buildStepList(segment, context);
                }
            }
        }
        // The result is null when no branch matched, "" for a Poi without a name, and the built
        // text otherwise.
        return summary;
    }

    private static String buildRouteSummary(RouteSegment segment, Context context) {
        // Builds the actionType 1 text for a type-2 segment. The names of steps whose type is 2
        // are joined by share_line_separator, and the count of such steps minus one is reported as
        // the number of transfers.
        String prefix = context.getString(R.string.share_brand) + context.getString(R.string.share_colon);
        String start = segment.getStart().getName();
        String end = segment.getEnd().getName();
        List<RouteStep> steps = segment.getSteps();
        // Starting at -1 turns the count into transfers: one type-2 step gives 0, three give 2,
        // and none leaves -1.
        int turnCount = -1;
        String turnList = "";
        for (RouteStep step : steps) {
            if (2 == step.getType()) {
                turnList = !TextUtils.isEmpty(turnList)
                        ? turnList + context.getString(R.string.share_line_separator) + step.getName()
                        : step.getName();
                turnCount++;
            }
        }
        String distance = formatDistance(context, segment.getTotalLength());
        String viaInfo;
        String turnInfo;
        // A count of -1 (no type-2 step) leaves out the line list entirely; 0 shows the lines with
        // the no-transfer wording.
        if (turnCount > 0) {
            viaInfo = context.getString(R.string.share_transfer_format, turnCount, distance);
            turnInfo = context.getString(R.string.share_take_lines_format, turnList);
        } else if (turnCount == 0) {
            viaInfo = context.getString(R.string.share_no_transfer_format, distance);
            turnInfo = context.getString(R.string.share_take_lines_format, turnList);
        } else {
            viaInfo = context.getString(R.string.share_no_transfer_format, distance);
            turnInfo = "";
        }
        String suffix = context.getString(R.string.share_from_label) + context.getString(R.string.share_colon) + context.getString(R.string.share_weibo_account);
        // The full text is built once, and it is shortened below only if it is longer than 140
        // characters.
        String result = context.getString(R.string.share_transit_weibo_format, prefix, start, end, viaInfo, turnInfo, suffix);
        try {
            // Shorten the turn list when the text exceeds 140 characters
            if (result.length() > 140) {
                String warning = context.getString(R.string.share_truncated);
                // Example: a 160-character result with a 4-character warning gives overflow 24, so
                // turnInfo loses 26 characters before the warning is appended. If overflow is not
                // positive, turnInfo is kept whole and only the warning is added.
                int overflow = result.length() - 140 + warning.length();
                String truncatedTurnInfo = turnInfo;
                if (overflow > 0) {
                    // Two characters beyond the overflow are removed as well. If turnInfo is
                    // shorter than that cut, substring throws, and the catch keeps the full
                    // result.
                    truncatedTurnInfo = turnInfo.substring(0, turnInfo.length() - overflow - 2);
                }
                // The whole format is built again rather than cut, so the prefix, names, via text
                // and suffix stay whole and only the line list shrinks.
                result = context.getString(R.string.share_transit_weibo_format, prefix, start, end, viaInfo, truncatedTurnInfo + warning, suffix);
            }
        } catch (Exception ignore) {
        }
        return result;
    }

    private static String buildBusSummary(Busline busline, Context context) {
        // Detail text for a bus line: each stop becomes its 1-based number, share_period and its
        // name, and share_stop_separator goes between stops. Example: stops A and B give "1",
        // period, "A", separator, "2", period, "B".
        int stopCount = busline.getStops().size();
        String suffix = context.getString(R.string.share_detail_footer);
        String distance = formatDistance(context, busline.getTotalLength());
        StringBuilder stops = new StringBuilder();
        int index = 0;
        for (Stop stop : busline.getStops()) {
            // The separator is added only before the second and later stops, so none leads or
            // trails.
            if (index > 0) {
                stops.append(context.getString(R.string.share_stop_separator));
            }
            stops.append(index + 1);
            stops.append(context.getString(R.string.share_period));
            stops.append(stop.getName());
            index++;
        }
        return context.getString(R.string.share_busline_detail_format, busline.getName(), distance, stopCount, stops, suffix);
    }

    /**
     * Unbudgeted form of appendLimited. It adds the prefix and the formatted value unless the
     * value is empty or "-1", and it has no length limit.
     */
    private static void appendField(Context context, StringBuilder sb, int resId, String value, String prefix) {
        if (TextUtils.isEmpty(value) || "-1".equals(value)) {
            return;
        }
        sb.append(prefix);
        sb.append(context.getString(resId, value));
    }

    private static String buildCompactSummary(RouteSegment segment, Context context) {
        // actionType 2 text for a type-2 segment: lines and transfers are collected the same way
        // as in buildRouteSummary. It uses share_transit_sms_format, ends with the share_brand
        // suffix and is not trimmed to any length.
        String start = segment.getStart().getName();
        String end = segment.getEnd().getName();
        List<RouteStep> steps = segment.getSteps();
        int turnCount = -1;
        String turnList = "";
        for (RouteStep step : steps) {
            if (2 == step.getType()) {
                turnList = !TextUtils.isEmpty(turnList)
                        ? turnList + context.getString(R.string.share_line_separator) + step.getName()
                        : step.getName();
                turnCount++;
            }
        }
        String distance = formatDistance(context, segment.getTotalLength());
        String viaInfo;
        String turnInfo;
        if (turnCount > 0) {
            viaInfo = context.getString(R.string.share_transfer_format, turnCount, distance);
            turnInfo = context.getString(R.string.share_take_lines_format, turnList);
        } else if (turnCount == 0) {
            viaInfo = context.getString(R.string.share_no_transfer_format, distance);
            turnInfo = context.getString(R.string.share_take_lines_format, turnList);
        } else {
            viaInfo = context.getString(R.string.share_no_transfer_format, distance);
            turnInfo = "";
        }
        String suffix = context.getString(R.string.share_from_label) + context.getString(R.string.share_colon) + context.getString(R.string.share_brand);
        return context.getString(R.string.share_transit_sms_format, start, end, viaInfo, turnInfo, suffix);
    }

    private static String buildNumberedStops(RouteSegment segment, Context context) {
        String start = segment.getStart().getName();
        String end = segment.getEnd().getName();
        List<RouteStep> steps = segment.getSteps();
        // Only a positive count uses share_transfer_format, so both -1 (no type-2 step) and 0
        // produce the no-transfer wording here.
        int turnCount = -1;
        for (RouteStep step : steps) {
            if (2 == step.getType()) {
                turnCount++;
            }
        }
        int index = 1;
        StringBuilder stopList = new StringBuilder();
        // The numbered lines come from RouteTextBuilder with kind 2, not from this method's own
        // step loop; the loop above only counts transfers.
        List<CharSequence> lines = RouteTextBuilder.buildRouteTexts(context, 2, segment);
        for (CharSequence line : lines) {
            // index runs one ahead, so index - 1 is the 1-based number of the current line.
            // Comparing it with lines.size() leaves out the break after the last line. Example:
            // three lines give 1, 2 and 3 with breaks only after the first two.
            index = index + 1;
            stopList.append(index - 1);
            stopList.append(context.getString(R.string.share_period));
            stopList.append(line);
            if (index - 1 != lines.size()) {
                stopList.append(context.getString(R.string.share_line_break));
            }
        }
        String distance = formatDistance(context, segment.getTotalLength());
        String viaInfo = turnCount > 0
                ? context.getString(R.string.share_transfer_format, turnCount, distance)
                : context.getString(R.string.share_no_transfer_format, distance);
        String suffix = context.getString(R.string.share_detail_footer);
        return context.getString(R.string.share_transit_detail_format, start, end, viaInfo, stopList, suffix);
    }

    private static String buildStopList(RouteSegment segment, Context context) {
        // Walking detail text: the route texts are built with kind 3 and numbered like
        // buildNumberedStops. The share_walk_detail_format holds the names, distance and list, and
        // no transfer information.
        String start = segment.getStart().getName();
        String end = segment.getEnd().getName();
        int index = 1;
        StringBuilder stopList = new StringBuilder();
        List<CharSequence> lines = RouteTextBuilder.buildRouteTexts(context, 3, segment);
        for (CharSequence line : lines) {
            index = index + 1;
            stopList.append(index - 1);
            stopList.append(context.getString(R.string.share_period));
            stopList.append(line);
            if (index - 1 != lines.size()) {
                stopList.append(context.getString(R.string.share_line_break));
            }
        }
        String distance = formatDistance(context, segment.getTotalLength());
        String suffix = context.getString(R.string.share_detail_footer);
        return context.getString(R.string.share_walk_detail_format, start, end, distance, stopList, suffix);
    }

    private static String buildStepList(RouteSegment segment, Context context) {
        // Driving detail text: the route texts are built with kind 1 and numbered the same way,
        // then placed into share_drive_detail_format with the start and end names and the
        // distance.
        String start = segment.getStart().getName();
        String end = segment.getEnd().getName();
        int index = 1;
        StringBuilder stepList = new StringBuilder();
        List<CharSequence> lines = RouteTextBuilder.buildRouteTexts(context, 1, segment);
        for (CharSequence line : lines) {
            index = index + 1;
            stepList.append(index - 1);
            stepList.append(context.getString(R.string.share_period));
            stepList.append(line);
            if (index - 1 != lines.size()) {
                stepList.append(context.getString(R.string.share_line_break));
            }
        }
        String distance = formatDistance(context, segment.getTotalLength());
        String suffix = context.getString(R.string.share_detail_footer);
        return context.getString(R.string.share_drive_detail_format, start, end, distance, stepList, suffix);
    }
}
