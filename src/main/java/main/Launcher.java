package main;

/**
 * Starts Main from the class path, where JavaFX is not a named module.
 */
public class Launcher {

    public static void main(String[] args) {
        Main.main(args);
    }
}
