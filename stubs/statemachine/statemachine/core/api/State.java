package statemachine.core.api;

/**
 * Stand-in for the maker's state-machine library (not served): a state handles its input and
 * may move the machine on.
 */
public interface State {

    Object handle(Object input, StateMachine machine);
}
