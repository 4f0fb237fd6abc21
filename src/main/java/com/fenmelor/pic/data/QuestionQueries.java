/*
 * Query entry point for Question rows; all behaviour comes from ModelQuery.
 */
package com.fenmelor.pic.data;

import com.fenmelor.pic.model.Question;
import com.fenmelor.pic.util.ModelQuery;

public class QuestionQueries extends ModelQuery<Question> {
}
