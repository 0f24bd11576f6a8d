package com.yahoo.mobile.client.share.util;

/**
 * A where clause.
 */
/* SqlBuilder$Where */
public class SqlBuilder$Where implements SqlBuilder$Executable, SqlBuilder$Queryable
{
    final SqlBuilder owner;
    private StringBuilder clause;
    
    /**
     * 
     * @param owner owner.
     * @param condition condition, with a '?' for each value.
     * @param values values.
     */
    public SqlBuilder$Where(SqlBuilder owner, String condition, String[] values) {
        this.owner = owner;
        clause=new StringBuilder();
        clause.append("WHERE ");
        if (values.length > 0) {
            // Put each value in place of the next '?' as a quoted literal, doubling embedded quotes
            StringBuilder bound = new StringBuilder();
            int start = 0;
            int i = 0;
            for(int n = values.length; i < n; ++i) {
                int mark = condition.indexOf('?', start);
                if (mark < 0) {
                    break;
                }
                bound.append(condition, start, mark).append('\'')
                        .append(String.valueOf(values[i]).replace("'", "''")).append('\'');
                start = mark + 1;
            }
            condition = bound.append(condition, start, condition.length()).toString();
        }
        clause.append(condition);
        clause.append(' ');
    }
    
    /**
     * 
     * @param owner owner.
     * @param condition condition.
     */
    public SqlBuilder$Where(SqlBuilder owner, String condition) {
        this.owner = owner;
        clause=new StringBuilder();
        clause.append("WHERE ");
        clause.append(condition);
        clause.append(' ');
    }
    
    /**
     * 
     * @param owner owner.
     */
    public SqlBuilder$Where(SqlBuilder owner) {
        this.owner = owner;
        clause=new StringBuilder();
        clause.append("WHERE ");
    }
    
    @Override
    public String toString() {
        return clause.toString();
    }
}
