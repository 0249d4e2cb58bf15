/*
 * Holds one round for the RoundFlow event. Each int is sent as its decimal text under the field's
 * own name, so the names must not change.
 */
package com.calbedex.v2.vo;

/**
 * 副本或排位赛扩展字段
 */
public class RoundVo {
	public int BattleID;
	public int BattleType;
	public int RoundScore;
	public int RoundTime;
	public int Result;
	public int Rank;
	public int Gold;
	public void setBattleID(int battleID) {
		BattleID = battleID;
	}
	public void setBattleType(int battleType) {
		BattleType = battleType;
	}
	public void setRoundScore(int roundScore) {
		RoundScore = roundScore;
	}
	public void setRoundTime(int roundTime) {
		RoundTime = roundTime;
	}
	public void setResult(int result) {
		Result = result;
	}
	public void setRank(int rank) {
		Rank = rank;
	}
	public void setGold(int gold) {
		Gold = gold;
	}
}
