package com.s1.json.core;

import com.google.gson.Gson;

public class JsonConverter {
    public String toJson(Object object) {
        return new Gson().toJson(object);
    }
}
