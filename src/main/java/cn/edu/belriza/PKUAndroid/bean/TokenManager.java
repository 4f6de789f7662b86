/*
 * The class holds no state and defines no methods.
 */
package cn.edu.belriza.PKUAndroid.bean;

public class TokenManager {
}
