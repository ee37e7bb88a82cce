package tordatra.gisFastLocationOptimization.GIS3D;

import java.awt.Color;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.esotericsoftware.kryo.util.DefaultInstantiatorStrategy;
import org.objenesis.strategy.StdInstantiatorStrategy;

/**
 * Writes a project to a file, with Kryo or with Java serialization. The load handlers read
 * &lt;dir&gt;/&lt;name&gt;.data, so ".data" is appended to a path that doesn't end so.
 */
public class StoreProcessedData {

    public void save_allData_kryo(String path, AllData allData) throws IOException {
        try (Output output = new Output(new FileOutputStream(dataPath(path)))) {
            kryo().writeObject(output, allData);
        }
    }

    public void save_allData_serializable(String path, AllData allData) throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(dataPath(path)))) {
            out.writeObject(allData);
        }
    }

    static String dataPath(String path) {
        // "a" becomes "a.data"; "a.data" is left as it is.
        return path.endsWith(".data") ? path : path + ".data";
    }

    /**
     * A Kryo that takes any class, and writes a colour as its ARGB value.
     */
    static Kryo kryo() {
        Kryo kryo = new Kryo();
        // Any class can be written without registering it first.
        kryo.setRegistrationRequired(false);
        // Tracks references, so an object reached twice is written once and read back as one
        // shared instance.
        kryo.setReferences(true);
        // The fallback creates classes that have no no-arg constructor, such as LocationNode and
        // LayerDefinition.
        kryo.setInstantiatorStrategy(new DefaultInstantiatorStrategy(new StdInstantiatorStrategy()));
        kryo.addDefaultSerializer(Color.class, new Serializer<Color>() {
            @Override
            public void write(Kryo kryo, Output output, Color color) {
                output.writeInt(color.getRGB());
            }

            @Override
            public Color read(Kryo kryo, Input input, Class<? extends Color> type) {
                // The true flag keeps the alpha written by getRGB.
                return new Color(input.readInt(), true);
            }
        });
        return kryo;
    }
}
