package com.elnorex.phonelocation.json.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Type adapter between double and string
 */
public class DoubleTypeAdapter extends TypeAdapter {

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        writeDouble(out, (Double) value);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        return readDouble(in);
    }

    /**
     * Write double.
     *
     * @param out   the out
     * @param value the value
     * @throws IOException the io exception
     */
    public void writeDouble(JsonWriter out, Double value) throws IOException {
        out.value(value);
    }

    /**
     * Read double.
     *
     * @param reader the reader
     * @return the double
     * @throws IOException the io exception
     */
    public Double readDouble(JsonReader reader) throws IOException {
        Double value;
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            value = null;
        } else if (reader.peek() == JsonToken.STRING) {
            try {
                // Double.valueOf trims surrounding whitespace and accepts text such as "NaN" or
                // "1e3".
                value = Double.valueOf(reader.nextString());
            } catch (NumberFormatException e) {
                // A string that does not parse, such as an empty string, becomes 0.0 instead of
                // failing the whole parse.
                value = 0.0;
            }
        } else {
            // A boolean token here makes nextDouble throw.
            value = reader.nextDouble();
        }
        return value;
    }
}
