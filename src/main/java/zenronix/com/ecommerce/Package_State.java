/*
 * Holds a state's id and name as strings set in the constructor and returned unchanged.
 */
package zenronix.com.ecommerce;

public class Package_State {

    String state_id, state_name;

    public Package_State(String state_id, String state_name) {
        this.state_id = state_id;
        this.state_name = state_name;
    }

    public String getState_id() {
        return state_id;
    }

    public String getState_name() {
        return state_name;
    }
}
