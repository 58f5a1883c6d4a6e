/*
 * Drives the traffic screen's UI states using a table that maps each state and event to a next
 * state, plus a stack of visited states. handleEvent looks up the next state, updates the stack
 * and then calls the state listeners in order: onEnter on the new state with the old one, onLeave
 * on the old state, and onShow on the new one. Back pops to the state below, and PointSelected
 * replaces the top state. Table cells that are never set hold the MaxSize ordinal, which means no
 * transition.
 */
package com.mirora.ui.traffic;

import java.util.Stack;

public final class TrafficStateMachine {
    
    private Stack stateStack = new Stack();
    /**
     * Rows are indexed by state ordinal and columns by event ordinal; each cell holds the ordinal
     * of the next state.
     */
    int[][] transitions;
    private String tag = "TrafficViewSTT";
    /**
     * While false, handleEvent ignores every event and returns false.
     */
    private boolean enabled = true;
    /**
     * Static, so it is shared by every instance: building a second machine replaces the listeners
     * of the first. Indexed by TrafficStateId ordinal.
     */
    static StateListener[] listeners = new StateListener[TrafficStateId.MaxSize.ordinal()];

    public TrafficStateMachine(TrafficStateManager trafficStateManager) {
        transitions = new int[TrafficStateId.MaxSize.ordinal()][TrafficEvent.MaxSize.ordinal()];
        for (int i =0; i < TrafficStateId.MaxSize.ordinal(); i++) {
            for (int j =0; j < TrafficEvent.MaxSize.ordinal(); j++) {
                // Every cell starts as the MaxSize ordinal. nextState maps that back to
                // TrafficStateId.MaxSize, which the default branch of handleEvent rejects.
                transitions[i][j] = TrafficStateId.MaxSize.ordinal();
            }
        }
        // For example, Normal with TouchMap goes to Map, but Map with TouchMap is never set, so a
        // second TouchMap while in Map returns false.
        setTransition(TrafficStateId.Normal, TrafficEvent.ClickSelectStartEndBtn, TrafficStateId.Input);
        setTransition(TrafficStateId.Normal, TrafficEvent.ClickEditText, TrafficStateId.Input);
        setTransition(TrafficStateId.Normal, TrafficEvent.ClickRadioGroup, TrafficStateId.Input);
        setTransition(TrafficStateId.Normal, TrafficEvent.TouchMap, TrafficStateId.Map);
        setTransition(TrafficStateId.Normal, TrafficEvent.ClicktoSelectPoint, TrafficStateId.SelectPoint);
        setTransition(TrafficStateId.Map, TrafficEvent.ClickRadioGroup, TrafficStateId.Input);
        setTransition(TrafficStateId.Map, TrafficEvent.LongClick, TrafficStateId.Input);
        setTransition(TrafficStateId.Input, TrafficEvent.ClicktoSelectPoint, TrafficStateId.SelectPoint);
        setTransition(TrafficStateId.SelectPoint, TrafficEvent.PointSelected, TrafficStateId.Input);
        
        listeners[TrafficStateId.Input.ordinal()] = trafficStateManager.createInputState();
        listeners[TrafficStateId.Map.ordinal()] = trafficStateManager.createMapState();
        listeners[TrafficStateId.Normal.ordinal()] =  trafficStateManager.createNormalState();
        listeners[TrafficStateId.SelectPoint.ordinal()] = trafficStateManager.createSelectPointState();
        
        // The stack starts with Normal as its base entry.
        stateStack.push(TrafficStateId.Normal);
    }

    private TrafficStateId nextState(TrafficStateId currentState, TrafficEvent event) {
        // values()[MaxSize.ordinal()] is MaxSize itself, because an enum constant's ordinal is its
        // index in values().
        return TrafficStateId.values()[transitions[currentState.ordinal()][event.ordinal()]];
    }

    private void setTransition(TrafficStateId currentState, TrafficEvent event, TrafficStateId nextState) {
        transitions[currentState.ordinal()][event.ordinal()] = nextState.ordinal();
    }

    public final TrafficStateId currentState() {
        // Stack.peek throws EmptyStackException on an empty stack; the constructor and resetTo
        // each leave one entry.
        return (TrafficStateId) stateStack.peek();
    }
    
    /**
     * Drops all history, so a Back event right afterwards returns false.
     */
    public final void resetTo(TrafficStateId nextState) {
        stateStack.clear();
        stateStack.push(nextState);
    }

    public final void setEnabled(boolean enable) {
        enabled = enable;
    }
    
    public final boolean handleEvent(TrafficEvent event) {
        if (!enabled) {
            return false;
        }
        
        TrafficStateId nextState;
        TrafficStateId currentState;
        switch (event) {
            case Back :
                // The base entry is never popped: with one entry, Back returns false and no
                // listener runs.
                if (stateStack.size() == 1) {
                    return false;
                }
                currentState = (TrafficStateId) stateStack.pop();
                nextState = (TrafficStateId) stateStack.peek();
                break;

            case PointSelected :
                // The top state, normally SelectPoint, is popped and replaced by its PointSelected
                // target, Input, unless the state below is already Input. For example, [Normal,
                // Input, SelectPoint] becomes [Normal, Input], and [Normal, SelectPoint] becomes
                // [Normal, Input].
                currentState = (TrafficStateId) stateStack.pop();
                nextState = nextState(currentState, event);
                if (stateStack.peek() != TrafficStateId.Input) {
                    stateStack.push(nextState);
                }
                break;
                
            default :
                currentState = (TrafficStateId) stateStack.peek();
                nextState = nextState(currentState, event);
                // For a pair with no transition, the stack stays unchanged and no callbacks run.
                if (nextState == TrafficStateId.MaxSize) {
                    return false;
                }
                stateStack.push(nextState);
                break;
        }

        // For Back, currentState is the state just popped and nextState is the one now on top.
        listeners[nextState.ordinal()].onEnter(currentState);
        listeners[currentState.ordinal()].onLeave();
        listeners[nextState.ordinal()].onShow();
        return true;
    }
}
