package com.elnorex.phonelocation.json.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

/**
 * Type adapter between int and string
 */
public class IntegerTypeAdapter extends TypeAdapter {

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        writeInteger(out, (Integer) value);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        return readInteger(in);
    }

    /**
     * Write int.
     *
     * @param out   the out
     * @param value the value
     * @throws IOException the io exception
     */
    public void writeInteger(JsonWriter out, Integer value) throws IOException {
        out.value(value);
    }

    /**
     * Read int integer.
     *
     * @param reader the reader
     * @return the integer
     * @throws IOException the io exception
     */
    public Integer readInteger(JsonReader reader) throws IOException {
        Integer value;
        // JSON null is read as null, which a primitive int field cannot hold.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            value = null;
        } else if (reader.peek() == JsonToken.STRING) {
            try {
                value = Integer.valueOf(reader.nextString());
            } catch (NumberFormatException e) {
                // A string that is not a valid int, such as "", "1.5" or a value above 2147483647,
                // becomes 0 without an error.
                value = 0;
            }
        } else {
            try {
                // A bare number that cannot fit an int, such as 1.5 or 3000000000, throws
                // NumberFormatException, which is rethrown wrapped in JsonSyntaxException.
                value = reader.nextInt();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }
        return value;
    }
}
