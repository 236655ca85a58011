/*
 * Describes one expert by icon, name, section, honor and an introduction link, and carries that
 * expert's related videos as a list of Video objects; every field is read-only from outside.
 */
package cn.dratalix.dajia.entity;

import java.util.List;

/**
 * 专家介绍
 */
public class Expert {
    private String id;
    private String icon;
    private String name;
    /** 科室 */
    private String section;
    private String honor;
    private String introductionLink;
    private List<Video> relatedVideoList;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getSection() {
        return section;
    }

    public String getHonor() {
        return honor;
    }

    public String getIntroductionLink() {
        return introductionLink;
    }

    public List<Video> getRelatedVideoList() {
        return relatedVideoList;
    }
}
