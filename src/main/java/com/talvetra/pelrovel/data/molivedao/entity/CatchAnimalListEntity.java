package com.talvetra.pelrovel.data.molivedao.entity;

/**
 * The animal a user caught, one row per user.
 */
public class CatchAnimalListEntity extends BaseEntity {

    private String userId;

    private String animalId;

    private String name;

    private String icon;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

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
        return "CatchAnimalListEntity{" +
                "userId=" + userId +
                ", animalId=" + animalId +
                ", name=" + name +
                ", icon=" + icon +
                '}';
    }
}
