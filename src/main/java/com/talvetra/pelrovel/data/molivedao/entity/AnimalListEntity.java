package com.talvetra.pelrovel.data.molivedao.entity;

/**
 * One row of the animal list table.
 */
public class AnimalListEntity extends BaseEntity {

    private String animalId;

    private String name;

    private String icon;

    public String getAnimalId() {
        return animalId;
    }

    public void setAnimalId(String animalId) {
        this.animalId = animalId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public String toString() {
        return "AnimalListEntity{" +
                "animalId=" + animalId +
                ", name=" + name +
                ", icon=" + icon +
                '}';
    }
}
