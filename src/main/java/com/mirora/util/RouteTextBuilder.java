/*
 * Builds the readable instructions for one route segment. buildRouteTexts walks the segment's
 * steps and uses the transport type code 1, 2 or 3 to compose one CharSequence per step from
 * localized resource strings. Each text then goes through applyHighlight, which colours the marked
 * parts. A step's wording depends on its neighbours and on whether it is the first or the last
 * step. Steps that yield null are dropped, so the returned list can be shorter than the step list,
 * and an unknown type code gives an empty list.
 */
package com.mirora.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.mirora.R;
import com.mirora.model.RouteSegment;
import com.mirora.model.RouteStep;

import java.util.ArrayList;
import java.util.List;

public final class RouteTextBuilder {
    
    /**
     * Holds the step count of the segment last passed to buildRouteTexts. It is overwritten on
     * every call and, being static, is shared by all callers.
     */
    private static int itemCount = 0;
    
    private static boolean enabled = true;
    
    /**
     * Colours the text between paired highlight markers and removes the markers.
     */
    private static CharSequence applyHighlight(Context context, String str) {
        // Null or empty input is returned as is. The bus branch relies on this: a null step text
        // stays null and is then dropped.
        if (!TextUtils.isEmpty(str)) {
            String start;
            String end;
            start = context.getString(R.string.common_word_high_light_highlight_begin);
            end = context.getString(R.string.common_word_high_light_highlight_end);
            List<Integer> starts = new ArrayList<Integer>();
            List<Integer> ends = new ArrayList<Integer>();
            // Begin and end markers are each collected in text order. The i-th begin marker is
            // then paired with the i-th end marker.
            int index = 0;
            while ((index = str.indexOf(start, index)) >= 0) {
                starts.add(index);
                index += 1;
            }
            index = 0;
            while ((index = str.indexOf(end, index)) >= 0) {
                ends.add(index);
                index += 1;
            }
            // If there are no markers, or the begin and end counts differ, the text is returned
            // with its markers untouched.
            if (starts.size() != 0 && starts.size() == ends.size()) {
                SpannableStringBuilder sp = new SpannableStringBuilder(str);
                int color = context.getResources().getColor(R.color.common_bg);
                
                // Walk backwards so deleting markers does not shift earlier positions
                for (int i = starts.size() - 1; i >= 0; i--) {
                    index = starts.get(i);
                    int j = ends.get(i);
                    // If a begin marker lies after its paired end marker, no colour is applied,
                    // but both markers are still removed.
                    if (index < j) {
                        // The span is set before the markers are deleted and shrinks with the
                        // deletions. For illustration, with markers written as < and >: in
                        // "a<bc>d" the span 1..4 covers "<bc". Deleting '>' at 4 and then '<' at 1
                        // leaves "abcd", with the span on "bc".
                        sp.setSpan(new ForegroundColorSpan(color), index, j, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    // Only one character is deleted per marker, so each marker is taken to be one
                    // character long. The end marker is removed first because it lies after index,
                    // which leaves index still valid.
                    sp.delete(j, j + 1);
                    sp.delete(index, index + 1);
                }
                return sp;
            }
        }
        return str;
    }
    
    /**
     * Composes the text for one walking step. stepNumber is 1 for the first step, 0 for the last
     * and the 1-based position otherwise, as computed in buildRouteTexts.
     */
    private static CharSequence buildSegmentText(RouteSegment segment,
            Context context, RouteStep stepEnd, RouteStep nextStepEnd, int stepNumber) {
        // A null step yields an empty text, which the caller keeps. A non-positive distance yields
        // null, which the caller drops.
        if (stepEnd == null) {
            return "";
        }
        if (stepEnd.getDistance() <= 0) {
            return null;
        }
        StringBuilder buffer = new StringBuilder();
        // Only the first step begins with the segment note, or with the no_abstract text when
        // there is no note.
        if (stepNumber == 1) {
            if (!TextUtils.isEmpty(segment.getNote())) {
                buffer.append(context.getString(R.string.route_search_noti_start_note, segment.getNote()));
            } else {
                buffer.append(context.getString(R.string.no_abstract));
            }
        }
        
        // A named step is described by its name and formatted distance. An unnamed step falls back
        // to a wording chosen by its walk flag.
        if (!TextUtils.isEmpty(stepEnd.getName().trim()) && !stepEnd.getName().trim().equals("")) {
            buffer.append(context.getString(R.string.route_search_step_route, 
                    stepEnd.getName(), RouteTextFormatter.formatDistance(context, stepEnd.getDistance())));
        } else {
            if (stepEnd.getWalkFlag() == 1) {
                buffer.append(context.getString(R.string.route_search_step_turn_in_fifty_meters, RouteTextFormatter.formatDistance(context, stepEnd.getDistance())));
            } else {
                buffer.append(context.getString(R.string.route_search_step_walk, RouteTextFormatter.formatDistance(context, stepEnd.getDistance())));
            }
        }
        
        // The turn action is compared with four localized turn words and replaced by the matching
        // walking phrase. Any other non-empty action text is appended verbatim.
        if (context.getString(R.string.route_search_trun_left).equals(stepEnd.getTurnAction())) {
            buffer.append(context.getString(R.string.route_search_step_walk_turn_left));
        } else if (context.getString(R.string.route_search_turn_right).equals(stepEnd.getTurnAction())) {
            buffer.append(context.getString(R.string.route_search_step_walk_turn_right));
        } else if (context.getString(R.string.route_search_turn_left_back).equals(stepEnd.getTurnAction())) {
            buffer.append(context.getString(R.string.route_search_step_walk_turn_left_back));
        } else if (context.getString(R.string.route_search_turn_right_back).equals(stepEnd.getTurnAction())) {
            buffer.append(context.getString(R.string.route_search_step_walk_turn_right_back));
        } else if (!TextUtils.isEmpty(stepEnd.getTurnAction())) {
            buffer.append(stepEnd.getTurnAction());
        }
        
        if (stepEnd.getEnterAction() != 0) {
            // enter_action codes and enter_action_name labels are parallel arrays matched by
            // index. Every matching code appends its label, and an unmatched code adds nothing.
            int[] enters = context.getResources().getIntArray(R.array.enter_action);
            String[] names = context.getResources().getStringArray(R.array.enter_action_name);
            for (int i = 0; i < enters.length; i++) {
                if (stepEnd.getEnterAction() == enters[i]) {
                    buffer.append(context.getString(R.string.route_search_step_enter_action, names[i]));
                }
            }
        }
        
        // The first and last steps get no lead-in to the next step. A middle step names the next
        // step, or uses route_search_next when the next step has no name but has walk flag 1.
        if (stepNumber == 1 || stepNumber == 0) {
        } else {
            if (nextStepEnd != null && !TextUtils.isEmpty(nextStepEnd.getName()) && !nextStepEnd.getName().trim().equals("")) {
                buffer.append(context.getString(R.string.route_search_walk_to, nextStepEnd.getName()));
            } else if (nextStepEnd != null && nextStepEnd.getWalkFlag() == 1) {
                buffer.append(context.getString(R.string.route_search_next));
            }
        }
        // Only the last step ends with the route_search_to_stop text.
        if (stepNumber == 0) {
            buffer.append(context.getString(R.string.route_search_to_stop));
        }
        
        return applyHighlight(context, buffer.toString());
    }
    
    /**
     * Returns an untyped list of CharSequence items in step order. It may contain empty strings
     * for null steps.
     */
    public static List buildRouteTexts(Context context, int transportType, RouteSegment segment) {
        List result = new ArrayList();
        // Each branch computes stepNumber as (i + 1 + itemCount) % itemCount. With 4 steps, i =
        // 0..3 gives 1, 2, 3, 0, so 1 marks the first step and 0 the last. A single step gives 0,
        // so it is treated as the last, not the first. An empty step list runs no loop iteration,
        // so the modulo never divides by zero.
        itemCount = segment.getSteps().size();
        switch (transportType) {
            case 1:
                // walking route
                for (int i = 0; i < itemCount; i++) {                   
                    RouteStep nextStepEnd = null;
                    // The last step has no following step, so nextStepEnd stays null.
                    if (i < itemCount - 1) {
                        nextStepEnd = (RouteStep) segment.getSteps().get(i + 1);
                    }
                    CharSequence text = buildSegmentText(segment, context, (RouteStep) segment.getSteps().get(i), nextStepEnd, 
                            (i + 1 + itemCount) % itemCount);
                    if (text != null) {
                        result.add(text);
                    }
                }
                break;
            case 2:
                // bus route
                for (int i = 0; i < itemCount; i++) {
                    // Each bus step looks at both its previous and next neighbour; at the ends of
                    // the list the missing neighbour is null.
                    RouteStep stepStart = null;
                    if (i > 0) {
                        stepStart = (RouteStep) segment.getSteps().get(i - 1);
                    }
                    RouteStep stepNext = null;
                    if (i < itemCount - 1) {
                        stepNext = (RouteStep) segment.getSteps().get(i + 1);
                    }
                    RouteStep stepEnd = (RouteStep) segment.getSteps().get(i);
                    int stepNumber = (i + 1 + itemCount) % itemCount;
                    CharSequence text = null;
                    {
                        if (stepEnd == null) {
                            text = "";
                        } else {
                            String s = null;
                            // A type 1 step gets connecting text built from the station names of
                            // adjacent type 2 steps, and a type 2 step describes a line ride. Any
                            // other type leaves s null, so the step is dropped.
                            if (1 == stepEnd.getType()) {
                                if (stepNumber != 0) {
                                    
                                    // Between two type 2 steps, the text runs from the previous
                                    // step's end station to the next step's start station. Here
                                    // the distance is passed to the format unconverted, unlike in
                                    // the walking and driving texts.
                                    if (stepStart != null && stepStart.getType() == 2 
                                            && stepNext != null && stepNext.getType() == 2) {
                                        
                                        s = context.getString(R.string.bus_route_step_walk_station_walk, 
                                                stepStart.getEndStation(), stepEnd.getDistance(), stepNext.getStartStation());
                                    } else if (stepNext != null && stepNext.getType() == 2) {
                                        // With no type 2 step before it, the first step starts
                                        // from the start_position text, while later steps use the
                                        // shorter next-station form.
                                        if (stepNumber == 1) {
                                            s = context.getString(R.string.bus_route_step_walk_station_walk, 
                                                    context.getString(R.string.start_position), stepEnd.getDistance(), stepNext.getStartStation());
                                        } else {
                                            
                                            s = context.getString(R.string.bus_route_step_walk_next_station_walk, 
                                                    stepEnd.getDistance(), stepNext.getStartStation());
                                        }
                                    } else if (stepStart != null && stepStart.getType() == 2) {
                                        
                                        s = context.getString(R.string.bus_route_step_walk_station, 
                                                stepStart.getEndStation(), stepEnd.getDistance());
                                    }
                                    // If no case matched, the first step still gets the
                                    // no_abstract text. A later step with no match and no walk
                                    // hint stays null and is dropped.
                                    if (stepNumber == 1 && TextUtils.isEmpty(s)) {
                                        s = context.getString(R.string.no_abstract);
                                    }
                                    if (stepEnd.getWalkHint() != null) {
                                        
                                        // The walk hint is appended even when no station text was
                                        // built; a null s counts as empty.
                                        s = (s == null ? "" : s) + context.getString(R.string.bus_route_step_walk_from_start, stepEnd.getWalkHint());
                                    }
                                } else {
                                    
                                    // The last walking step heads to the end_position text. If the
                                    // previous step is type 2, it starts from that step's end
                                    // station.
                                    if (stepStart != null && stepStart.getType() == 2) {
                                        
                                        // A distance above 10 selects the wording that includes
                                        // the distance; a distance of 10 or less omits it.
                                        if (stepEnd.getDistance() > 10) {
                                            s = context.getString(R.string.bus_route_step_walk_station_walk, 
                                                    stepStart.getEndStation(), stepEnd.getDistance(), context.getString(R.string.end_position));
                                        } else {
                                            s = context.getString(R.string.bus_route_step_station_to, 
                                                    stepStart.getEndStation(), context.getString(R.string.end_position));
                                        }
                                    } else {
                                        
                                        if (stepEnd.getDistance() > 10) {
                                            s = context.getString(R.string.bus_route_step_walk_next_station_walk, 
                                                    stepEnd.getDistance(),
                                                    context.getString(R.string.end_position));
                                        } else {
                                            s = context.getString(R.string.bus_route_step_walk_next_station, 
                                                    context.getString(R.string.end_position));
                                        }
                                    }
                                }
                                
                            } else if (2 == stepEnd.getType()) {
                                // The station count is |offset + 1|, so offset 3 gives 4 and
                                // offset -4 gives 3. Two or more stations use the form with the
                                // direction; fewer use the end-station form without it.
                                int stationNumber = Math.abs(stepEnd.getStationOffset() + 1);
                                if (stationNumber >= 2) {
                                    s = context.getString(R.string.bus_route_step_bus_line, 
                                            stepEnd.getStartStation(), stepEnd.getName(), stationNumber, stepEnd.getEndStation(), stepEnd.getDirection());
                                } else {
                                    s = context.getString(R.string.bus_route_step_bus_line_end_station, 
                                            stepEnd.getStartStation(), stepEnd.getName(), stationNumber, stepEnd.getEndStation());
                                }
                                
                                // The walk hint after a ride is appended only when the transfer
                                // flag is 0. s is non-null here because both branches above set
                                // it.
                                if (stepEnd.getTransferFlag() == 0) {
                                    if (stepEnd.getWalkHint() != null) {
                                        
                                        s += context.getString(R.string.bus_route_step_walk_to_end, stepEnd.getWalkHint());
                                    }
                                }
                            }
                            
                            // A null s comes back null from applyHighlight and is skipped below.
                            text = applyHighlight(context, s);
                        }
                    }
                    if (text != null) {
                        result.add(text);
                    }
                }
                break;
            case 3:
            {
                // driving route
                for (int i = 0; i < itemCount; i++) {                   
                    // The driving branch follows buildSegmentText step by step. It uses the
                    // resource variants ending in 2 and the drive turn phrases, and it has no
                    // enter-action handling.
                    RouteStep stepNext = null;
                    if (i < itemCount - 1) {
                        stepNext = (RouteStep) segment.getSteps().get(i + 1);
                    }
                    RouteStep stepEnd = (RouteStep) segment.getSteps().get(i);
                    int stepNumber = (i + 1 + itemCount) % itemCount;
                    CharSequence text = null;
                    {
                        if (stepEnd == null) {
                            text = "";
                        } else {
                            // A non-positive distance drops the step, while a null step is kept as
                            // an empty text.
                            if (stepEnd.getDistance() <= 0) {
                                text = null;
                            } else {
                                StringBuilder buffer = new StringBuilder();
                                if (stepNumber == 1) {
                                    if (!TextUtils.isEmpty(segment.getNote())) {
                                        buffer.append(context.getString(R.string.route_search_noti_start_note, segment.getNote()));
                                    } else {
                                        buffer.append(context.getString(R.string.no_abstract));
                                    }
                                }
                                
                                if (!TextUtils.isEmpty(stepEnd.getName()) && !stepEnd.getName().trim().equals("")) {
                                    buffer.append(context.getString(R.string.route_search_step_route2, 
                                            stepEnd.getName(), RouteTextFormatter.formatDistance(context, stepEnd.getDistance())));
                                } else {
                                    if (stepEnd.getWalkFlag() == 1) {
                                        buffer.append(context.getString(R.string.route_search_step_turn_in_fifty_meters2, RouteTextFormatter.formatDistance(context, stepEnd.getDistance())));
                                    } else {
                                        buffer.append(context.getString(R.string.route_search_step_walk2, RouteTextFormatter.formatDistance(context, stepEnd.getDistance())));
                                    }
                                }
                                
                                if (context.getString(R.string.route_search_trun_left).equals(stepEnd.getTurnAction())) {
                                    buffer.append(context.getString(R.string.route_search_step_drive_turn_left));
                                } else if (context.getString(R.string.route_search_turn_right).equals(stepEnd.getTurnAction())) {
                                    buffer.append(context.getString(R.string.route_search_step_drive_turn_right));
                                } else if (context.getString(R.string.route_search_turn_left_back).equals(stepEnd.getTurnAction())) {
                                    buffer.append(context.getString(R.string.route_search_step_drive_turn_left_back));
                                } else if (context.getString(R.string.route_search_turn_right_back).equals(stepEnd.getTurnAction())) {
                                    buffer.append(context.getString(R.string.route_search_step_drive_turn_right_back));
                                } else if (!TextUtils.isEmpty(stepEnd.getTurnAction())) {
                                    buffer.append(stepEnd.getTurnAction());
                                }
                                
                                // Middle steps point to the next step using the same
                                // route_search_walk_to and route_search_next texts as the walking
                                // branch.
                                if (stepNumber == 1 || stepNumber == 0) {
                                } else {
                                    if (stepNext != null && !TextUtils.isEmpty(stepNext.getName()) && !stepNext.getName().trim().equals("")) {
                                        buffer.append(context.getString(R.string.route_search_walk_to, stepNext.getName()));
                                    } else if (stepNext != null && stepNext.getWalkFlag() == 1) {
                                        buffer.append(context.getString(R.string.route_search_next));
                                    }
                                }
                                if (stepNumber == 0) {
                                    buffer.append(context.getString(R.string.route_search_to_stop));
                                }
                                
                                text = applyHighlight(context, buffer.toString());
                            }
                        }
                    }
                    if (text != null) {
                        result.add(text);
                    }
                    
                }
                break;
            }
            // An unknown transport type returns an empty list, although itemCount has already been
            // updated.
            default:
                break;
        }
        
        return result;
    }
    
}
