package at.cyvovio.error;

/**
 * an exception to indicate that cells or text are thrown out of the bounds of a
 * tiled view group.
 */
public class LaolaTiledViewGroupOutOfScreenException extends Exception {}
