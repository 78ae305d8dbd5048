/*
 * Lets Gson read booleans from JSON strings as well as from boolean literals, and writes them back
 * as plain JSON booleans. read and write delegate to readBoolean and writeBoolean.
 */
package com.elnorex.phonelocation.json.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Type adapter between boolean and string
 */
public class BooleanTypeAdapter extends TypeAdapter {

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        writeBoolean(out, (Boolean) value);

    }

    @Override
    public Object read(JsonReader in) throws IOException {
        return readBoolean(in);
    }

    public Boolean readBoolean(JsonReader reader) throws IOException {
        Boolean value;
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            value = null;
        } else if (reader.peek() == JsonToken.STRING) {
            String v = reader.nextString();
            value = v != null && ("true".equalsIgnoreCase(v) || "1".equals(v));
        } else {
            // Any other token, such as a number, goes to nextBoolean, which throws if the token is
            // not a JSON boolean.
            value = reader.nextBoolean();
        }
        return value;
    }

    /**
     * Write boolean.
     *
     * @param out   the out
     * @param value the value
     * @throws IOException the io exception
     */
    public void writeBoolean(JsonWriter out, Boolean value) throws IOException {
        // A null value is written as JSON null.
        out.value(value);
    }
}
