/*
 * Mutable bean for one answer option: its id and label, two int flags, and two avatar slots, each
 * paired with a visibility flag. Every field has a plain getter and setter with no checks. A show
 * flag and its image are therefore set independently, so a flag can be true while its image is
 * still null.
 */
package com.torraria.video.home.answer.entity;

/**
 * One answer option as the quiz pages build it from subject_info: wrong_status 1 marks a wrong
 * option, wrong_mask 1 an option shown greyed out.
 */
public class AnswerModule {
    /**
     * A string id, the same type as answer_id in QuestionEntity's ErrorAnswerBean.
     */
    private String answer_id;
    private String answer_name;
    /**
     * An int flag that stays 0 until a setter changes it.
     */
    private int wrong_status;
    private int wrong_mask;

    public String getAnswer_id() {
        return answer_id;
    }

    public void setAnswer_id(String answer_id) {
        this.answer_id = answer_id;
    }

    public String getAnswer_name() {
        return answer_name;
    }

    public void setAnswer_name(String answer_name) {
        this.answer_name = answer_name;
    }

    public int getWrong_status() {
        return wrong_status;
    }

    public void setWrong_status(int wrong_status) {
        this.wrong_status = wrong_status;
    }

    public int getWrong_mask() {
        return wrong_mask;
    }

    public void setWrong_mask(int wrong_mask) {
        this.wrong_mask = wrong_mask;
    }

    /** Avatars of online users who picked this option (BigWinnerFragment, BigWinnerAnsListAdapter). */
    private boolean show_img1;
    /**
     * Paired with show_img1; until they are set, the image is null and the flag is false.
     */
    private String img_1;
    private boolean show_img2;
    private String img_2;

    public boolean isShow_img1() {
        return show_img1;
    }

    public void setShow_img1(boolean show_img1) {
        this.show_img1 = show_img1;
    }

    public String getImg_1() {
        return img_1;
    }

    public void setImg_1(String img_1) {
        this.img_1 = img_1;
    }

    public boolean isShow_img2() {
        return show_img2;
    }

    public void setShow_img2(boolean show_img2) {
        this.show_img2 = show_img2;
    }

    public String getImg_2() {
        return img_2;
    }

    public void setImg_2(String img_2) {
        this.img_2 = img_2;
    }
}
