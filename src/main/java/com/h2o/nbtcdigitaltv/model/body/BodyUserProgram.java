package com.h2o.nbtcdigitaltv.model.body;

public class BodyUserProgram {
    public BodyUserProgram(int c, String l) {
        program_id = c;
        location = l;
    }

    private int program_id;

    private String location;

}
