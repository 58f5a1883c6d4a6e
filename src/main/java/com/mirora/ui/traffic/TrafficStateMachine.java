package com.mirora.ui.traffic;

import java.lang.reflect.Array;
import java.util.Stack;

/**
 * Stack-based state machine for the traffic screen. An accepted event pushes the next state, Back
 * pops one, and the listeners of both states are notified.
 */
public final class TrafficStateMachine {
    
    private Stack stateStack = new Stack();
    int[][] transitions;
    private String tag = "TrafficViewSTT";
    private boolean enabled = true;
    /**
     * Static, so it is shared by every instance: building a second machine replaces the listeners
     * of the first. Indexed by TrafficState ordinal.
     */
    static StateListener[] listeners = new StateListener[TrafficState.MaxSize.ordinal()];

    public TrafficStateMachine(TrafficStateManager trafficStateManager) {
        // Holds next-state ordinals, with one row per state and one column per event.
        transitions = (int[][]) Array.newInstance(Integer.TYPE, TrafficState.MaxSize.ordinal(), TrafficEvent.MaxSize.ordinal());
        for (int i =0; i < TrafficState.MaxSize.ordinal(); i++) {
            for (int j =0; j < TrafficEvent.MaxSize.ordinal(); j++) {
                // The MaxSize ordinal means "no transition", and handleEvent rejects such events.
                transitions[i][j] = TrafficState.MaxSize.ordinal();
            }
        }
        setTransition(TrafficState.Normal, TrafficEvent.ClickSelectStartEndBtn, TrafficState.Input);
        setTransition(TrafficState.Normal, TrafficEvent.ClickEditText, TrafficState.Input);
        setTransition(TrafficState.Normal, TrafficEvent.ClickRadioGroup, TrafficState.Input);
        setTransition(TrafficState.Normal, TrafficEvent.TouchMap, TrafficState.Map);
        setTransition(TrafficState.Normal, TrafficEvent.ClicktoSelectPoint, TrafficState.SelectPoint);
        setTransition(TrafficState.Map, TrafficEvent.ClickRadioGroup, TrafficState.Input);
        setTransition(TrafficState.Map, TrafficEvent.LongClick, TrafficState.Input);
        setTransition(TrafficState.Input, TrafficEvent.ClicktoSelectPoint, TrafficState.SelectPoint);
        setTransition(TrafficState.SelectPoint, TrafficEvent.PointSelected, TrafficState.Input);
        
        // Every real state needs a listener here, because handleEvent calls them without null
        // checks.
        listeners[TrafficState.Input.ordinal()] = trafficStateManager.createInputState();
        listeners[TrafficState.Map.ordinal()] = trafficStateManager.createMapState();
        listeners[TrafficState.Normal.ordinal()] =  trafficStateManager.createNormalState();
        listeners[TrafficState.SelectPoint.ordinal()] = trafficStateManager.createSelectPointState();
        
        // The stack always starts with Normal, so peek works before the first event. Back never
        // pops the last entry.
        stateStack.push(TrafficState.Normal);
    }

    private TrafficState nextState(TrafficState currentState, TrafficEvent event) {
        // Returns MaxSize for pairs that were never set.
        return TrafficState.values()[transitions[currentState.ordinal()][event.ordinal()]];
    }

    private void setTransition(TrafficState currentState, TrafficEvent event, TrafficState nextState) {
        transitions[currentState.ordinal()][event.ordinal()] = nextState.ordinal();
    }

    public final TrafficState currentState() {
        return (TrafficState) stateStack.peek();
    }
    
    public final void resetTo(TrafficState nextState) {
        // Drops all history, so Back cannot go past nextState.
        stateStack.clear();
        stateStack.push(nextState);
    }

    public final void setEnabled(boolean enable) {
        enabled = enable;
    }
    
    /**
     * Returns false when disabled, when Back has nothing to pop, or when no transition exists.
     * Otherwise it updates the stack and notifies the listeners.
     */
    public final boolean handleEvent(TrafficEvent event) {
        if (!enabled) {
            return false;
        }
        
        TrafficState nextState;
        TrafficState currentState;
        switch (event) {
            case Back :
                if (stateStack.size() == 1) {
                    return false;
                }
                currentState = (TrafficState) stateStack.pop();
                nextState = (TrafficState) stateStack.peek();
                break;

            // Expects SelectPoint on top with another state below. Input is pushed only if it is
            // not already underneath, e.g. Normal,Input,SelectPoint becomes Normal,Input.
            case PointSelected :
                currentState = (TrafficState) stateStack.pop();
                nextState = nextState(currentState, event);
                if (stateStack.peek() != TrafficState.Input) {
                    stateStack.push(nextState);
                }
                break;
                
            default :
                currentState = (TrafficState) stateStack.peek();
                nextState = nextState(currentState, event);
                if (nextState == TrafficState.MaxSize) {
                    return false;
                }
                stateStack.push(nextState);
                break;
        }

        // Order: the new state's onEnter, then the old state's onLeave, then the new state's
        // onShow.
        listeners[nextState.ordinal()].onEnter(currentState);
        listeners[currentState.ordinal()].onLeave();
        listeners[nextState.ordinal()].onShow();
        return true;
    }
}
