package cn.edu.belriza.PKUAndroid.bean;

/**
 * EventBus message, e.g. the code "101" that asks for an extra verification.
 */
public class MessageEvent {
    private final String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
