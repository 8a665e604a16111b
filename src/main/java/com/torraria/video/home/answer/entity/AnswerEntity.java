package com.torraria.video.home.answer.entity;

/**
 * data of /game/submit_answer: is_right (1 right, 0 wrong), the right answer's name, the reward
 * and the streak that the result dialog shows.
 */
public class AnswerEntity {
    private int is_right;
    private String right_answer;
    private String reward;
    private String continuous_win;

    public int getIs_right() {
        return is_right;
    }

    public String getRight_answer() {
        return right_answer;
    }

    public String getReward() {
        return reward;
    }

    public String getContinuous_win() {
        return continuous_win;
    }
}
