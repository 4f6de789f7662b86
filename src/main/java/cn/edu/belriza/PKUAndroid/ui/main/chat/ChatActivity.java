/*
 * Declares an empty ChatActivity class with no fields or methods.
 */
package cn.edu.belriza.PKUAndroid.ui.main.chat;

public class ChatActivity {

}
