/*
 * Checks that the recent file and goal lists written by one GUIConfiguration are read back by
 * another, newest first and without duplicates, while any existing configuration file is saved and
 * put back.
 */
package nemo.prolog.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class GUIConfigurationTest {

    @Test
    void recentEntriesSurviveARestart() throws Exception {
        // console.conf.xml lives in the working directory; a user's copy is put back afterwards
        File file = new File(GUIConfiguration.FILE_NAME);
        byte[] kept = file.exists() ? Files.readAllBytes(file.toPath()) : null;
        try {
            file.delete();
            // No save is called, so each add must write the file for the second instance to see
            // it.
            GUIConfiguration c = new GUIConfiguration();
            c.addFileName("family.pl");
            c.addGoal("parent(tom,X).");
            // Holds <, & and both quote kinds, which must read back unchanged.
            c.addGoal("X < 3, Y = 'a&b' , Z = \"q\".");
            // A repeated goal moves to the front rather than being listed twice.
            c.addGoal("parent(tom,X).");
            c.addFileName("grammar.gra");

            GUIConfiguration r = new GUIConfiguration();
            r.load();
            assertEquals(Arrays.asList(new String[] {"grammar.gra", "family.pl"}), r.getLruFiles());
            assertEquals(Arrays.asList(new String[] {"parent(tom,X).", "X < 3, Y = 'a&b' , Z = \"q\"."}),
                         r.getLruGoals());
        }
        finally {
            if (kept != null)
                Files.write(file.toPath(), kept);
            else
                file.delete();
        }
    }
}
