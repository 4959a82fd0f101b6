/*
 * Contract for objects that expose a memo string.
 */
package lanlania.entities;

public interface Verification {
    public String getMemo();
}
