package lanlania.model;

/**
 * The model that an action holds.
 */
public abstract class AbstractModel {
}
