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
     * of the first. Indexed by TrafficState2 ordinal.
     */
    static StateListener[] listeners = new StateListener[TrafficState2.MaxSize.ordinal()];

    public TrafficStateMachine(TrafficStateManager trafficStateManager) {
        // Holds next-state ordinals, with one row per state and one column per event.
        transitions = (int[][]) Array.newInstance(Integer.TYPE, TrafficState2.MaxSize.ordinal(), TrafficEvent.MaxSize.ordinal());
        for (int i =0; i < TrafficState2.MaxSize.ordinal(); i++) {
            for (int j =0; j < TrafficEvent.MaxSize.ordinal(); j++) {
                // The MaxSize ordinal means "no transition", and handleEvent rejects such events.
                transitions[i][j] = TrafficState2.MaxSize.ordinal();
            }
        }
        setTransition(TrafficState2.Normal, TrafficEvent.ClickSelectStartEndBtn, TrafficState2.Input);
        setTransition(TrafficState2.Normal, TrafficEvent.ClickEditText, TrafficState2.Input);
        setTransition(TrafficState2.Normal, TrafficEvent.ClickRadioGroup, TrafficState2.Input);
        setTransition(TrafficState2.Normal, TrafficEvent.TouchMap, TrafficState2.Map);
        setTransition(TrafficState2.Normal, TrafficEvent.ClicktoSelectPoint, TrafficState2.SelectPoint);
        setTransition(TrafficState2.Map, TrafficEvent.ClickRadioGroup, TrafficState2.Input);
        setTransition(TrafficState2.Map, TrafficEvent.LongClick, TrafficState2.Input);
        setTransition(TrafficState2.Input, TrafficEvent.ClicktoSelectPoint, TrafficState2.SelectPoint);
        setTransition(TrafficState2.SelectPoint, TrafficEvent.PointSelected, TrafficState2.Input);
        
        // Every real state needs a listener here, because handleEvent calls them without null
        // checks.
        listeners[TrafficState2.Input.ordinal()] = trafficStateManager.createInputState();
        listeners[TrafficState2.Map.ordinal()] = trafficStateManager.createMapState();
        listeners[TrafficState2.Normal.ordinal()] =  trafficStateManager.createNormalState();
        listeners[TrafficState2.SelectPoint.ordinal()] = trafficStateManager.createSelectPointState();
        
        // The stack always starts with Normal, so peek works before the first event. Back never
        // pops the last entry.
        stateStack.push(TrafficState2.Normal);
    }

    private TrafficState2 nextState(TrafficState2 currentState, TrafficEvent event) {
        // Returns MaxSize for pairs that were never set.
        return TrafficState2.values()[transitions[currentState.ordinal()][event.ordinal()]];
    }

    private void setTransition(TrafficState2 currentState, TrafficEvent event, TrafficState2 nextState) {
        transitions[currentState.ordinal()][event.ordinal()] = nextState.ordinal();
    }

    public final TrafficState2 currentState() {
        return (TrafficState2) stateStack.peek();
    }
    
    public final void resetTo(TrafficState2 nextState) {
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
        
        TrafficState2 nextState;
        TrafficState2 currentState;
        switch (event) {
            case Back :
                if (stateStack.size() == 1) {
                    return false;
                }
                currentState = (TrafficState2) stateStack.pop();
                nextState = (TrafficState2) stateStack.peek();
                break;

            // Expects SelectPoint on top with another state below. Input is pushed only if it is
            // not already underneath, e.g. Normal,Input,SelectPoint becomes Normal,Input.
            case PointSelected :
                currentState = (TrafficState2) stateStack.pop();
                nextState = nextState(currentState, event);
                if (stateStack.peek() != TrafficState2.Input) {
                    stateStack.push(nextState);
                }
                break;
                
            default :
                currentState = (TrafficState2) stateStack.peek();
                nextState = nextState(currentState, event);
                if (nextState == TrafficState2.MaxSize) {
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
