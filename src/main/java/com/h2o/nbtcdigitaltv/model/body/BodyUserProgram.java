package com.h2o.nbtcdigitaltv.model.body;

/**
 * Payload naming one program by id together with a location.
 */
public class BodyUserProgram {
    public BodyUserProgram(int programId, String location) {
        program_id = programId;
        this.location = location;
    }

    private int program_id;

    private String location;

}
