package com.elnorex.phonelocation.json.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

/**
 * Type adapter between long and string
 */
public class LongTypeAdapter extends TypeAdapter {

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        writeLong(out, (Long) value);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        return readLong(in);
    }

    /**
     * Write long.
     *
     * @param out   the out
     * @param value the value
     * @throws IOException the io exception
     */
    public void writeLong(JsonWriter out, Long value) throws IOException {
        out.value(value);
    }

    /**
     * Read long long.
     *
     * @param reader the reader
     * @return the long
     * @throws IOException the io exception
     */
    public Long readLong(JsonReader reader) throws IOException {
        Long value;
        // JSON null is read as null, which a primitive long field cannot take.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            value = null;
        } else if (reader.peek() == JsonToken.STRING) {
            try {
                value = Long.valueOf(reader.nextString());
            } catch (NumberFormatException e) {
                // A string that is not a valid long, such as "" or "2.0", quietly becomes 0L.
                value = 0L;
            }
        } else {
            try {
                // A bare number that is not an exact long, such as 2.5, makes nextLong throw, and
                // the exception is wrapped in JsonSyntaxException.
                value = reader.nextLong();
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }
        }
        return value;
    }
}
