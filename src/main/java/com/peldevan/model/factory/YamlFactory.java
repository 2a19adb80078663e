/*
 * Reads YAML with SnakeYAML and prints what it gets to standard output. The no-argument loadYaml
 * parses a built-in four-item sequence into a list and prints it. The path version loads the file
 * once and prints the resulting object and its class. It then reopens the file and composes each
 * document into a node tree after printing a NODES header.
 */
package com.peldevan.model.factory;

import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.nodes.Node;

public class YamlFactory {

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


    public static void loadYaml(String path) throws IOException {


        Yaml yaml = new Yaml();

        try (FileReader reader = new FileReader(path)) {
            Object o = yaml.load(reader);
            System.out.println("\nLOAD: " + o.getClass() + "\n" + o);
        }

        System.out.println("\nNODES:");
        // A second reader is opened because the first one was consumed and closed by the load
        // above.
        try (FileReader reader = new FileReader(path)) {
            for (Node node : yaml.composeAll(reader)) {
            }
        }
    }
}
