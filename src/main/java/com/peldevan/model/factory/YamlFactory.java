package com.peldevan.model.factory;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.nodes.Node;

public class YamlFactory {

    /**
     * Parses a fixed four-item YAML sequence and prints it. The load result is assigned unchecked
     * to List<String>.
     */
    public static void loadYaml() {
        Yaml yaml = new Yaml();

        String text = "\n" +
                "- Hesperiidae\n" +
                "- Papilionidae\n" +
                "- Apatelodidae\n" +
                "- Epiplemidae";


        List<String> list =yaml.load(text);
        System.out.println(list);
    }


    /**
     * Prints the loaded object's class and content, then composes node trees from a second read of
     * the same file.
     */
    public static void loadYaml(String path) throws FileNotFoundException {


        Yaml yaml = new Yaml();

        FileReader loadReader = new FileReader(path);
        try {
            Object o = yaml.load(loadReader);
            System.out.println("\nLOAD: " + o.getClass() + "\n" + o);
        } finally {
            closeQuietly(loadReader);
        }

        System.out.println("\nNODES:");
        FileReader nodeReader = new FileReader(path);
        try {
            for (Node node : yaml.composeAll(nodeReader)) {
            }
        } finally {
            closeQuietly(nodeReader);
        }
    }

    private static void closeQuietly(FileReader reader) {
        try {
            reader.close();
        } catch (IOException ignored) {
        }
    }
}
