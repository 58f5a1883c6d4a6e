package com.mirora.util;

import android.content.Context;
import android.text.TextUtils;

import com.mirora.model.Busline;
import com.mirora.model.Stop;
import com.mirora.model.Poi;
import com.mirora.model.RouteSegment;
import com.mirora.model.RouteStep;
import com.mirora.model.StoreItem;

import java.util.List;

/**
 * Builds share texts for a Poi, a Busline or a RouteSegment; the layout depends on actionType 1, 2
 * or 3, and anything else yields null.
 */
public final class RouteTextFormatter {

    // Appends the field only while it still fits into the remaining character budget
    private static int appendLimited(Context context, int remaining, StringBuilder builder, int resId, String value, String prefix) {
        if (remaining <= 0 || TextUtils.isEmpty(value) || "-1".equals(value)) {
            return remaining;
        }
        String formatted = context.getString(resId, value);
        // A skipped field leaves the budget unchanged, so a later, shorter field can still be
        // appended.
        if (remaining <= formatted.length()) {
            return remaining;
        }
        builder.append(prefix);
        builder.append(formatted);
        return remaining - formatted.length() - prefix.length();
    }

    /**
     * Only distances above 1000 m are shown in kilometres; exactly 1000 stays in metres.
     */
    public static String formatDistance(Context context, int meters) {
        if (meters > 1000) {
            return context.getString(2131296562, DialogUtil.toKilometers(meters));
        }
        return context.getString(2131296561, meters);
    }

    /**
     * Returns null for a null item, an unknown item type, an unknown segment mode or an unknown
     * actionType. Returns "" for a Poi without a name.
     */
    public static String describeItem(Context context, StoreItem item, int actionType) {
        String summary = null;
        if (item == null) {
            summary = null;
        } else if (item instanceof Poi) {
            Poi poi = (Poi) item;
            if (actionType == 1) {
                if (poi != null) {
                    StringBuilder sb = new StringBuilder();
                    String name = poi.getName();
                    if (!TextUtils.isEmpty(name)) {
                        sb.append(context.getString(2131296720)).append(context.getString(2131296802)).append(name);
                        String note = poi.getNote();
                        if (!TextUtils.isEmpty(note)) {
                            sb.append(context.getString(2131296800)).append(context.getString(2131296520)).append(note);
                        }
                        String area = poi.getTelephone();
                        if (!TextUtils.isEmpty(area)) {
                            sb.append(context.getString(2131296800)).append(context.getString(2131296524)).append(area);
                        }
                        // The suffix is reserved before the optional fields so that it is always
                        // appended in full after them.
                        String suffix = context.getString(2131296801) + context.getString(2131296728) + context.getString(2131296802) + context.getString(2131296730);
                        // The whole text is kept within 140 characters
                        int remaining = 140 - sb.length() - suffix.length();
                        // The fields are tried in this order, so earlier ones take the budget
                        // first. Score and distance go through String.valueOf, so a value of
                        // -1 becomes "-1" and is skipped.
                        remaining = appendLimited(context, remaining, sb, 2131296722, String.valueOf(poi.getScore()), context.getString(2131296801));
                        remaining = appendLimited(context, remaining, sb, 2131296723, poi.getTags(), context.getString(2131296800));
                        remaining = appendLimited(context, remaining, sb, 2131296724, String.valueOf(poi.getDistance()), context.getString(2131296800));
                        remaining = appendLimited(context, remaining, sb, 2131296725, poi.getAddress(), context.getString(2131296800));
                        remaining = appendLimited(context, remaining, sb, 2131296726, poi.getPhone(), context.getString(2131296800));
                        remaining = appendLimited(context, remaining, sb, 2131296727, poi.getWebsite(), context.getString(2131296800));
                        sb.append(suffix);
                        summary = sb.toString();
                    } else {
                        summary = "";
                    }
                } else {
                    summary = "";
                }
            } else if (actionType == 2) {
                if (poi != null) {
                    StringBuilder sb = new StringBuilder();
                    String name = poi.getName();
                    if (TextUtils.isEmpty(name)) {
                        summary = "";
                    } else {
                        sb.append(name);
                        String note = poi.getNote();
                        if (!TextUtils.isEmpty(note)) {
                            sb.append(context.getString(2131296800)).append(context.getString(2131296520)).append(note);
                        }
                        String area = poi.getTelephone();
                        if (!TextUtils.isEmpty(area)) {
                            sb.append(context.getString(2131296800)).append(context.getString(2131296524)).append(area);
                        }
                        // Same layout as actionType 1, but the name has no leading label and the
                        // suffix ends with a different string.
                        String suffix = context.getString(2131296801) + context.getString(2131296728) + context.getString(2131296802) + context.getString(2131296720);
                        // The whole text is kept within 140 characters
                        int remaining = 140 - sb.length() - suffix.length();
                        remaining = appendLimited(context, remaining, sb, 2131296722, String.valueOf(poi.getScore()), context.getString(2131296801));
                        remaining = appendLimited(context, remaining, sb, 2131296723, poi.getTags(), context.getString(2131296800));
                        remaining = appendLimited(context, remaining, sb, 2131296724, String.valueOf(poi.getDistance()), context.getString(2131296800));
                        remaining = appendLimited(context, remaining, sb, 2131296725, poi.getAddress(), context.getString(2131296800));
                        remaining = appendLimited(context, remaining, sb, 2131296726, poi.getPhone(), context.getString(2131296800));
                        remaining = appendLimited(context, remaining, sb, 2131296727, poi.getWebsite(), context.getString(2131296800));
                        sb.append(suffix);
                        summary = sb.toString();
                    }
                } else {
                    summary = "";
                }
            } else if (actionType == 3) {
                if (poi != null) {
                    StringBuilder sb = new StringBuilder();
                    String name = poi.getName();
                    if (TextUtils.isEmpty(name)) {
                        summary = "";
                    } else {
                        sb.append(name);
                        String note = poi.getNote();
                        if (!TextUtils.isEmpty(note)) {
                            sb.append(context.getString(2131296800)).append(context.getString(2131296520)).append(note);
                        }
                        String area = poi.getTelephone();
                        if (!TextUtils.isEmpty(area)) {
                            sb.append(context.getString(2131296800)).append(context.getString(2131296524)).append(area);
                        }
                        // This form has no 140-character budget, so every non-empty field is
                        // appended.
                        appendField(context, sb, 2131296722, String.valueOf(poi.getScore()), context.getString(2131296801));
                        appendField(context, sb, 2131296723, poi.getTags(), context.getString(2131296800));
                        appendField(context, sb, 2131296724, String.valueOf(poi.getDistance()), context.getString(2131296800));
                        appendField(context, sb, 2131296725, poi.getAddress(), context.getString(2131296800));
                        appendField(context, sb, 2131296726, poi.getPhone(), context.getString(2131296800));
                        appendField(context, sb, 2131296727, poi.getWebsite(), context.getString(2131296800));
                        sb.append(context.getString(2131296805) + context.getString(2131296729));
                        summary = sb.toString();
                    }
                } else {
                    summary = "";
                }
            }
        } else if (item instanceof Busline) {
            Busline busline = (Busline) item;
            if (actionType == 1) {
                String startLabel = context.getString(2131296720) + context.getString(2131296802);
                // getStops() must not return null; its size is the stop count shown in the text.
                int stopCount = busline.getStops().size();
                String endLabel = context.getString(2131296728) + context.getString(2131296802) + context.getString(2131296730);
                String distance = formatDistance(context, busline.getTotalLength());
                summary = context.getString(2131296717, startLabel, busline.getName(), distance, stopCount, endLabel);
            } else if (actionType == 2) {
                int stopCount = busline.getStops().size();
                String endLabel = context.getString(2131296728) + context.getString(2131296802) + context.getString(2131296720);
                String distance = formatDistance(context, busline.getTotalLength());
                summary = context.getString(2131296718, busline.getName(), distance, stopCount, endLabel);
            } else if (actionType == 3) {
                summary = buildBusSummary(busline, context);
            }
        } else if (item instanceof RouteSegment) {
            RouteSegment segment = (RouteSegment) item;
            int mode = segment.getType();
            // Each segment mode has its own set of string resources, and the list builders receive
            // a list kind that matches the mode.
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
                    String startLabel = context.getString(2131296720) + context.getString(2131296802);
                    String startName = segment.getStart().getName();
                    String endName = segment.getEnd().getName();
                    String endLabel = context.getString(2131296728) + context.getString(2131296802) + context.getString(2131296730);
                    String distance = formatDistance(context, segment.getTotalLength());
                    summary = context.getString(2131296711, startLabel, startName, endName, distance, endLabel);
                } else if (actionType == 2) {
                    String startName = segment.getStart().getName();
                    String endName = segment.getEnd().getName();
                    String endLabel = context.getString(2131296728) + context.getString(2131296802) + context.getString(2131296720);
                    String distance = formatDistance(context, segment.getTotalLength());
                    summary = context.getString(2131296712, startName, endName, distance, endLabel);
                } else if (actionType == 3) {
                    summary = buildStopList(segment, context);
                }
            } else if (mode == 1) {
                if (actionType == 1) {
                    String startLabel = context.getString(2131296720) + context.getString(2131296802);
                    String startName = segment.getStart().getName();
                    String endName = segment.getEnd().getName();
                    String endLabel = context.getString(2131296728) + context.getString(2131296802) + context.getString(2131296730);
                    String distance = formatDistance(context, segment.getTotalLength());
                    summary = context.getString(2131296714, startLabel, startName, endName, distance, endLabel);
                } else if (actionType == 2) {
                    String startName = segment.getStart().getName();
                    String endName = segment.getEnd().getName();
                    String endLabel = context.getString(2131296728) + context.getString(2131296802) + context.getString(2131296720);
                    String distance = formatDistance(context, segment.getTotalLength());
                    summary = context.getString(2131296715, startName, endName, distance, endLabel);
                } else if (actionType == 3) {
                    summary = buildStepList(segment, context);
                }
            }
        }
        return summary;
    }

    /**
     * Only steps of type 2 are listed. turnCount starts at -1, so three such steps give turnCount
     * 2 while turnList holds all three names. With no such step, turnInfo stays empty.
     */
    private static String buildRouteSummary(RouteSegment segment, Context context) {
        String prefix = context.getString(2131296720) + context.getString(2131296802);
        String start = segment.getStart().getName();
        String end = segment.getEnd().getName();
        List<RouteStep> steps = segment.getSteps();
        int turnCount = -1;
        String turnList = "";
        for (RouteStep step : steps) {
            if (2 == step.getType()) {
                turnList = !TextUtils.isEmpty(turnList)
                        ? turnList + context.getString(2131296704) + step.getName()
                        : step.getName();
                turnCount++;
            }
        }
        String distance = formatDistance(context, segment.getTotalLength());
        String viaInfo;
        String turnInfo;
        if (turnCount > 0) {
            viaInfo = context.getString(2131296705, turnCount, distance);
            turnInfo = context.getString(2131296707, turnList);
        } else if (turnCount == 0) {
            viaInfo = context.getString(2131296706, distance);
            turnInfo = context.getString(2131296707, turnList);
        } else {
            viaInfo = context.getString(2131296706, distance);
            turnInfo = "";
        }
        String suffix = context.getString(2131296728) + context.getString(2131296802) + context.getString(2131296730);
        String result = context.getString(2131296708, prefix, start, end, viaInfo, turnInfo, suffix);
        // If turnInfo is shorter than overflow + 2, substring throws, and the untruncated result
        // is returned unchanged.
        try {
            // Shorten the turn list when the text exceeds 140 characters
            if (result.length() > 140) {
                String warning = context.getString(2131296806);
                // Example: a 160-character result with a 4-character warning gives overflow 24, so
                // turnInfo loses 26 characters before the warning is appended. If overflow is not
                // positive, turnInfo is kept whole and only the warning is added.
                int overflow = result.length() - 140 + warning.length();
                String truncatedTurnInfo = turnInfo;
                if (overflow > 0) {
                    truncatedTurnInfo = turnInfo.substring(0, turnInfo.length() - overflow - 2);
                }
                result = context.getString(2131296708, prefix, start, end, viaInfo, truncatedTurnInfo + warning, suffix);
            }
        } catch (Exception ignore) {
        }
        return result;
    }

    /**
     * Stops are numbered from 1, with a separator before every stop except the first. There is no
     * length limit.
     */
    private static String buildBusSummary(Busline busline, Context context) {
        int stopCount = busline.getStops().size();
        String suffix = context.getString(2131296729);
        String distance = formatDistance(context, busline.getTotalLength());
        StringBuilder stops = new StringBuilder();
        int index = 0;
        for (Stop stop : busline.getStops()) {
            if (index > 0) {
                stops.append(context.getString(2131296804));
            }
            stops.append(index + 1);
            stops.append(context.getString(2131296801));
            stops.append(stop.getName());
            index++;
        }
        return context.getString(2131296719, busline.getName(), distance, stopCount, stops, suffix);
    }

    /**
     * Same skip rule as appendLimited (empty or "-1"), but with no character budget.
     */
    private static void appendField(Context context, StringBuilder sb, int resId, String value, String prefix) {
        if (TextUtils.isEmpty(value) || "-1".equals(value)) {
            return;
        }
        sb.append(prefix);
        sb.append(context.getString(resId, value));
    }

    /**
     * Counts turns the same way as buildRouteSummary, but omits the leading label and applies no
     * 140-character truncation.
     */
    private static String buildCompactSummary(RouteSegment segment, Context context) {
        String start = segment.getStart().getName();
        String end = segment.getEnd().getName();
        List<RouteStep> steps = segment.getSteps();
        int turnCount = -1;
        String turnList = "";
        for (RouteStep step : steps) {
            if (2 == step.getType()) {
                turnList = !TextUtils.isEmpty(turnList)
                        ? turnList + context.getString(2131296704) + step.getName()
                        : step.getName();
                turnCount++;
            }
        }
        String distance = formatDistance(context, segment.getTotalLength());
        String viaInfo;
        String turnInfo;
        if (turnCount > 0) {
            viaInfo = context.getString(2131296705, turnCount, distance);
            turnInfo = context.getString(2131296707, turnList);
        } else if (turnCount == 0) {
            viaInfo = context.getString(2131296706, distance);
            turnInfo = context.getString(2131296707, turnList);
        } else {
            viaInfo = context.getString(2131296706, distance);
            turnInfo = "";
        }
        String suffix = context.getString(2131296728) + context.getString(2131296802) + context.getString(2131296720);
        return context.getString(2131296709, start, end, viaInfo, turnInfo, suffix);
    }

    /**
     * turnCount is used only to choose the via text; 0 or fewer uses the form without a count.
     */
    private static String buildNumberedStops(RouteSegment segment, Context context) {
        String start = segment.getStart().getName();
        String end = segment.getEnd().getName();
        List<RouteStep> steps = segment.getSteps();
        int turnCount = -1;
        for (RouteStep step : steps) {
            if (2 == step.getType()) {
                turnCount++;
            }
        }
        int index = 1;
        StringBuilder stopList = new StringBuilder();
        List<CharSequence> lines = RouteTextBuilder.buildRouteTexts(context, 2, segment);
        // index is incremented before use, so lines are numbered from 1. The separator is left out
        // after the last line.
        for (CharSequence line : lines) {
            index = index + 1;
            stopList.append(index - 1);
            stopList.append(context.getString(2131296801));
            stopList.append(line);
            if (index - 1 != lines.size()) {
                stopList.append(context.getString(2131296805));
            }
        }
        String distance = formatDistance(context, segment.getTotalLength());
        String viaInfo = turnCount > 0
                ? context.getString(2131296705, turnCount, distance)
                : context.getString(2131296706, distance);
        String suffix = context.getString(2131296729);
        return context.getString(2131296710, start, end, viaInfo, stopList, suffix);
    }

    /**
     * Same numbering and separator rules as buildNumberedStops, but with no via text.
     */
    private static String buildStopList(RouteSegment segment, Context context) {
        String start = segment.getStart().getName();
        String end = segment.getEnd().getName();
        int index = 1;
        StringBuilder stopList = new StringBuilder();
        List<CharSequence> lines = RouteTextBuilder.buildRouteTexts(context, 3, segment);
        for (CharSequence line : lines) {
            index = index + 1;
            stopList.append(index - 1);
            stopList.append(context.getString(2131296801));
            stopList.append(line);
            if (index - 1 != lines.size()) {
                stopList.append(context.getString(2131296805));
            }
        }
        String distance = formatDistance(context, segment.getTotalLength());
        String suffix = context.getString(2131296729);
        return context.getString(2131296713, start, end, distance, stopList, suffix);
    }

    /**
     * Same numbering and separator rules as buildStopList, using list kind 1 for mode 1 segments.
     */
    private static String buildStepList(RouteSegment segment, Context context) {
        String start = segment.getStart().getName();
        String end = segment.getEnd().getName();
        int index = 1;
        StringBuilder stepList = new StringBuilder();
        List<CharSequence> lines = RouteTextBuilder.buildRouteTexts(context, 1, segment);
        for (CharSequence line : lines) {
            index = index + 1;
            stepList.append(index - 1);
            stepList.append(context.getString(2131296801));
            stepList.append(line);
            if (index - 1 != lines.size()) {
                stepList.append(context.getString(2131296805));
            }
        }
        String distance = formatDistance(context, segment.getTotalLength());
        String suffix = context.getString(2131296729);
        return context.getString(2131296716, start, end, distance, stepList, suffix);
    }
}
